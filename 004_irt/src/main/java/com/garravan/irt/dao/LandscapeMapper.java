package com.garravan.irt.dao;

import com.garravan.irt.common.dto.criteria.LandscapeSearchCriteria;
import com.garravan.irt.common.model.Landscape;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface LandscapeMapper {

    List<Landscape> searchByCriteria(LandscapeSearchCriteria landscapeSearchCriteria);

    int update(Landscape landscape);
}
