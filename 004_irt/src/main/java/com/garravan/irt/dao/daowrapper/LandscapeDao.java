package com.garravan.irt.dao.daowrapper;

import com.garravan.irt.common.dto.criteria.LandscapeSearchCriteria;
import com.garravan.irt.common.model.Landscape;
import com.garravan.irt.dao.LandscapeMapper;
import com.garravan.irt.dao.config.DaoComponent;

import java.util.List;

import org.apache.ibatis.session.SqlSessionFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
@DaoComponent
public class LandscapeDao extends AbstractDao<LandscapeMapper> {

    public LandscapeDao(LandscapeMapper landscapeMapper,
                        @Qualifier("batchLandscapeMapper") LandscapeMapper batchLandscapeMapper,
                        SqlSessionFactory sqlSessionFactory) {
        super(landscapeMapper, batchLandscapeMapper, sqlSessionFactory);
    }

    public List<Landscape> searchByCriteria(LandscapeSearchCriteria landscapeSearchCriteria, boolean batch) {
        return getMapperWithCurrentContext(batch).searchByCriteria(landscapeSearchCriteria);
    }

    public int update(Landscape landscape, boolean batch) {
        return getMapperWithCurrentContext(batch).update(landscape);
    }
}
