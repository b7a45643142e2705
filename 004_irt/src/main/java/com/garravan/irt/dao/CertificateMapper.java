/*
 * Declares MyBatis operations for certificates. Every method except insert is scoped by
 * organization id, and the void writes discard the affected row counts.
 */
package com.garravan.irt.dao;

import com.garravan.irt.common.model.Certificate;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface CertificateMapper {

    List<Certificate> selectAll(String organizationId);

    Certificate selectByIdAndOrganizationId(String id, String organizationId);

    void insert(Certificate certificate);

    void deleteByIdAndOrganizationId(String id, String organizationId);
}
