package com.garravan.irt.service;

import com.garravan.irt.common.model.Property;
import com.garravan.irt.dao.daowrapper.PropertyDao;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;

@Slf4j
@Service
@RequiredArgsConstructor
public class PropertyService {

    private final PropertyDao propertyDao;

    /**
     * The organization's property of that name, or null when none is stored.
     */
    public Property getByOrganizationIdAndName(String organizationId, String name) {
        return propertyDao.getByOrganizationIdAndName(organizationId, name, false);
    }
}
