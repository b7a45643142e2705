/*
 * Manages tags and the rows that link tags to tracked object groups. It covers lookup by name or
 * name prefix within an organization, inserts, and deletes by tag id. Every method forwards its
 * batch flag to the base class's mapper lookup. Tags and links are written through separate mapper
 * calls, so this class does not keep them consistent on its own.
 */
package com.garravan.irt.dao.daowrapper;

import com.garravan.irt.common.model.Tag;
import com.garravan.irt.common.model.TagToTrackedObjectGroupLink;
import com.garravan.irt.common.model.ctt.tag.TagScope;
import com.garravan.irt.dao.TagMapper;
import com.garravan.irt.dao.config.DaoComponent;

import java.util.Collection;
import java.util.List;

import org.apache.ibatis.session.SqlSessionFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
@DaoComponent
public class TagDao extends AbstractDao<TagMapper> {

    public TagDao(TagMapper tagMapper,
                  @Qualifier("batchTagMapper") TagMapper batchTagMapper,
                  SqlSessionFactory sqlSessionFactory) {
        super(tagMapper, batchTagMapper, sqlSessionFactory);
    }

    /**
     * Tags of the organization with one of the names; empty for no names.
     */
    public List<Tag> selectByNamesAndOrganizationId(Collection<String> names, String organizationId, boolean batch) {
        return getMapperWithCurrentContext(batch).selectByNamesAndOrganizationId(names, organizationId);
    }

    /**
     * Technical tags of the organization in the scope whose name starts with the prefix.
     */
    public List<Tag> selectTechnicalByScopeAndNamePrefix(String organizationId, TagScope tagScope, String namePrefix, boolean batch) {
        return getMapperWithCurrentContext(batch).selectTechnicalByScopeAndNamePrefix(organizationId, tagScope, namePrefix);
    }

    /**
     * Inserts only the tag row. Links to tracked object groups need
     * insertTagToTrackedObjectGroupLink afterwards.
     */
    public int insert(Tag tag, boolean batch) {
        return getMapperWithCurrentContext(batch).insert(tag);
    }

    /**
     * Deletes tag rows only; links are not touched here. A caller removing tags should call
     * deleteTagToTrackedObjectGroupLinksByTagIds with the same ids as well. Nothing in this class
     * enforces the order of the two calls.
     */
    public int deleteByIds(List<String> ids, boolean batch) {
        return getMapperWithCurrentContext(batch).deleteByIds(ids);
    }

    public int insertTagToTrackedObjectGroupLink(TagToTrackedObjectGroupLink tagToTrackedObjectGroupLink, boolean batch) {
        return getMapperWithCurrentContext(batch).insertTagToTrackedObjectGroupLink(tagToTrackedObjectGroupLink);
    }

    /**
     * Takes tag ids, not link ids: every link of each listed tag goes, whichever group it points
     * to.
     */
    public int deleteTagToTrackedObjectGroupLinksByTagIds(List<String> tagIds, boolean batch) {
        return getMapperWithCurrentContext(batch).deleteTagToTrackedObjectGroupLinksByTagIds(tagIds);
    }
}
