/*
 * Checks two AbstractFilter helpers through the minimal subclass NameFilter: refusing sort column
 * names outside getPossibleColumnNames, and preparing LIKE parameters in wrapParams. The second
 * test also covers convertStringToBoolean.
 */
package com.garravan.irt.common.dto.filter;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.garravan.irt.dao.exception.ApplicationDaoException;

import java.util.List;

import org.junit.jupiter.api.Test;

class AbstractFilterTest {

    private static class NameFilter extends AbstractFilter {
        private String name;
        private String description;

        NameFilter(List<SortEntity> sortEntities) {
            super("organization-1", sortEntities, 10, 0);
        }

        @Override
        public void wrapParams() {
            // name uses the variant that only skips null; description uses the one that also skips
            // empty strings.
            name = wrapParamForLikeStatementIfNeedsWithIgnoringNull(name);
            description = wrapParamForLikeStatementIfNeedsWithIgnoringNullAndEmptyString(description);
        }

        @Override
        public List<String> getPossibleColumnNames() {
            // The list sort column names are checked against; the comparison is by exact text.
            return List.of("NAME", "CREATED_DATE");
        }
    }

    private static SortEntity sort(String column) {
        SortEntity sortEntity = new SortEntity();
        sortEntity.setColumnName(column);
        return sortEntity;
    }

    @Test
    void sortColumnsOutsideTheWhitelistAreRefused() {
        // Both whitelisted columns pass, and so does a null list of sort entities.
        new NameFilter(List.of(sort("NAME"), sort("CREATED_DATE"))).validateSortEntitiesColumnNames();
        new NameFilter(null).validateSortEntitiesColumnNames();

        // One bad column fails the whole list, and the message quotes the column exactly as given.
        assertThatThrownBy(() -> new NameFilter(List.of(sort("NAME"), sort("name; DROP TABLE users"))).validateSortEntitiesColumnNames())
            .isInstanceOf(ApplicationDaoException.class)
            .hasMessage("Column name name; DROP TABLE users is incorrect");
    }

    @Test
    void likeParametersAreTrimmedAndWrappedOnce() {
        NameFilter filter = new NameFilter(null);
        filter.name = " abc ";
        filter.description = " ";
        filter.wrapParams();
        // " abc " is trimmed and wrapped in % on both sides.
        assertThat(filter.name).isEqualTo("%abc%");
        // A description of one space comes back unchanged, neither trimmed nor wrapped.
        assertThat(filter.description).isEqualTo(" ");

        // A value that already contains % is left as it is, so calling wrapParams again does not
        // double-wrap.
        filter.name = "abc%";
        filter.wrapParams();
        assertThat(filter.name).isEqualTo("abc%");

        filter.name = null;
        filter.wrapParams();
        assertThat(filter.name).isNull();
        // Parts of "true" or "false", in any case, map to those values; any other text gives null.
        assertThat(filter.convertStringToBoolean("TR")).isTrue();
        assertThat(filter.convertStringToBoolean("als")).isFalse();
        assertThat(filter.convertStringToBoolean("x")).isNull();
    }
}
