/*
 * Pairs an open changelist with the text identifiers of its objects; Lombok supplies the
 * accessors, toString and both constructors.
 */
package com.garravan.irt.pro.ejbclient.dto;

import com.sap.aii.ib.core.clmgmt.ChangeListData;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * An open changelist with the identifiers (as text) of the objects in it.
 */
@Getter
@Setter
@ToString
@NoArgsConstructor
@AllArgsConstructor
public class ChangeListDataWithObjects {

    private ChangeListData changeListData;
    /**
     * Starts empty with the no-args constructor; the all-args constructor keeps whatever list it
     * is given, null included.
     */
    private List<String> objects = new ArrayList<>();
}
