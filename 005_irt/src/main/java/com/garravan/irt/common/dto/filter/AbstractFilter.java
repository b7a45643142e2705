/*
 * Base for paged, sortable search filters that add sort entries, a page size and a skip count to
 * the organization id. Subclasses list their sortable columns in getPossibleColumnNames, and
 * validateSortEntitiesColumnNames checks each sort entry against that list. Subclasses also
 * implement wrapParams, which can use the helpers here to turn free text into LIKE patterns,
 * booleans and enum lists.
 */
package com.garravan.irt.common.dto.filter;

import com.garravan.irt.common.dto.criteria.AbstractEntitySearchCriteria;
import com.garravan.irt.dao.exception.ApplicationDaoException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;

@Slf4j
@ToString
@Getter
@Setter
public abstract class AbstractFilter extends AbstractEntitySearchCriteria {

    /**
     * Stays non-null after construction or setSortEntities, since both ignore a null list and keep
     * the current one.
     */
    protected List<SortEntity> sortEntities = new ArrayList<>();
    protected int countOfObjectsOnPage;
    protected int countOfSkippedObjects;
    /**
     * Both constructors start this false; nothing in this class sets it.
     */
    protected boolean areParametersWrapped;

    public AbstractFilter(String organizationId) {
        super(organizationId);
        this.areParametersWrapped = false;
    }

    public AbstractFilter(String organizationId, List<SortEntity> sortEntities, int countOfObjectsOnPage, int countOfSkippedObjects) {
        super(organizationId);
        this.countOfObjectsOnPage = countOfObjectsOnPage;
        this.countOfSkippedObjects = countOfSkippedObjects;
        if (sortEntities != null){
            this.sortEntities = sortEntities;
        }
        this.areParametersWrapped = false;
    }

    public abstract void wrapParams();

    public abstract List<String> getPossibleColumnNames();

    /**
     * A null or empty list passes without calling getPossibleColumnNames; otherwise the first
     * entry whose column name is not in that list throws ApplicationDaoException, matched with
     * equals and so case-sensitively.
     */
    public void validateSortEntitiesColumnNames() {
        if (CollectionUtils.isNotEmpty(sortEntities)) {
            List<String> possibleColumnNames = getPossibleColumnNames();
            for (SortEntity messageSort : sortEntities) {
                if (!possibleColumnNames.contains(messageSort.getColumnName())) {
                    throw new ApplicationDaoException(String.format("Column name %s is incorrect", messageSort.getColumnName()));
                }
            }
        }
    }

    public void setSortEntities(List<SortEntity> sortEntities) {
        if (sortEntities != null){
            this.sortEntities = sortEntities;
        }
    }

    protected Boolean convertStringToBoolean(String partOfBoolean) {
        // Tests whether the word contains the text, so fragments match: "TR" gives TRUE and "fal"
        // gives FALSE, and because "true" is tested first, text found in both words, such as "e",
        // gives TRUE; null or other text gives null.
        if (org.apache.commons.lang3.StringUtils.containsIgnoreCase("true", partOfBoolean)) {
            return Boolean.TRUE;
        } else if (org.apache.commons.lang3.StringUtils.containsIgnoreCase("false", partOfBoolean)) {
            return Boolean.FALSE;
        } else {
            return null;
        }
    }

    /**
     * The constants whose name contains the trimmed text, ignoring case, for filters that take an
     * enum value as free text. Blank text gives null (no filter); no match an empty list.
     */
    protected static <T extends Enum<T>> List<T> convertFromPartOfName(T[] values, String partOfName) {
        if (org.apache.commons.lang3.StringUtils.isBlank(partOfName)) {
            return null;
        }
        return Arrays.stream(values)
            .filter(value -> org.apache.commons.lang3.StringUtils.containsIgnoreCase(value.name(), partOfName.trim()))
            .toList();
    }

    protected String wrapParamForLikeStatementIfNeedsWithIgnoringNull(String paramValue) {
        if (Objects.isNull(paramValue)) {
            return null;
        }
        return wrapParamIfNeeds(paramValue);
    }

    /**
     * Unlike the variant above, blank text, null included, is returned unchanged instead of being
     * trimmed and wrapped.
     */
    protected String wrapParamForLikeStatementIfNeedsWithIgnoringNullAndEmptyString(String paramValue) {
        if (org.apache.commons.lang3.StringUtils.isBlank(paramValue)) {
            return paramValue;
        }
        return wrapParamIfNeeds(paramValue);
    }

    protected String wrapParamIfNeeds(String paramValue) {
        String trimmedValue = paramValue.trim();
        // A value that already starts or ends with % is taken as the caller's own pattern and only
        // trimmed, so " ab% " gives "ab%" while " ab " becomes "%ab%".
        if (trimmedValue.startsWith("%") || trimmedValue.endsWith("%")) {
            return trimmedValue;
        }
        return String.format("%%%s%%", trimmedValue);
    }

}
