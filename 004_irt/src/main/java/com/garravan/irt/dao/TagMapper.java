/*
 * MyBatis mapper for tags and their links to tracked object groups. Tags are looked up by names or
 * by scope and name prefix within an organization. Tags and links each have their own insert and
 * delete statements.
 */
package com.garravan.irt.dao;

import com.garravan.irt.common.model.Tag;
import com.garravan.irt.common.model.TagToTrackedObjectGroupLink;
import com.garravan.irt.common.model.ctt.tag.TagScope;

import java.util.Collection;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface TagMapper {

    List<Tag> selectByNamesAndOrganizationId(Collection<String> names, String organizationId);

    List<Tag> selectTechnicalByScopeAndNamePrefix(String organizationId, TagScope tagScope, String namePrefix);

    int insert(Tag tag);

    int deleteByIds(List<String> ids);

    int insertTagToTrackedObjectGroupLink(TagToTrackedObjectGroupLink tagToTrackedObjectGroupLink);

    int deleteTagToTrackedObjectGroupLinksByTagIds(List<String> tagIds);
}
