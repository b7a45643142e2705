/*
 * Looks up transports together with their ticket and landscape details for a set of transport ids,
 * using either the simple or the batch mapper. The constructor hands both mappers and the session
 * factory to AbstractDao. The query method cleans the ids first, then passes a mapper call to the
 * inherited list helper, which runs it on id collections and returns the results.
 */
package com.garravan.irt.dao.daowrapper;

import com.garravan.irt.common.model.devops.transportsoverview.TransportWithTicketAndLandscapeInformation;
import com.garravan.irt.dao.TransportsOverviewMapper;
import com.garravan.irt.dao.config.DaoComponent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import org.apache.ibatis.session.SqlSessionFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
@DaoComponent
public class TransportsOverviewDao extends AbstractDao<TransportsOverviewMapper> {

    /**
     * The second mapper is chosen by bean name; it is the batch-session variant that MapperConfig
     * registers for TransportsOverviewMapper.
     */
    public TransportsOverviewDao(TransportsOverviewMapper transportsOverviewMapper,
                                 @Qualifier("batchTransportsOverviewMapper") TransportsOverviewMapper batchTransportsOverviewMapper,
                                 SqlSessionFactory sqlSessionFactory) {
        super(transportsOverviewMapper, batchTransportsOverviewMapper, sqlSessionFactory);
    }

    /**
     * One entry per existing transport (id = transport id) with its ticket and landscape; null or
     * empty ids are skipped.
     */
    public List<TransportWithTicketAndLandscapeInformation> getTransportsWithTicketAndLandscapeInformationByTransportIds(Collection<String> transportIds,
                                                                                                                       boolean batch) {
        // Drops null ids, empty ids and duplicates while keeping the order of first appearance, so
        // ["a", null, "", "a", "b"] becomes ["a", "b"].
        List<String> ids = transportIds.stream().filter(Objects::nonNull).filter(id -> !id.isEmpty()).distinct().toList();
        // The mapper is looked up inside the lambda, so the simple-or-batch choice is made again
        // each time the helper calls it.
        return applyMethodWithStringCollectionArgumentAndThatReturnList(new ArrayList<>(ids),
            idsChunk -> getMapperWithCurrentContext(batch).getTransportsWithTicketAndLandscapeInformationByTransportIds(idsChunk));
    }
}
