/*
 * Checks the temporary token kinds. Each kind built with all its required values passes validate
 * and reports its own type, while validate throws ApplicationException naming the first blank
 * value in field order; tokens are built directly and share no state.
 */
package com.garravan.irt.rest.token;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.garravan.irt.common.exception.ApplicationException;
import com.garravan.irt.common.model.enumeration.TemporaryTokenType;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class TemporaryTokenTest {

    @Test
    void completeTokensOfEveryKindAreValid() {
        // One token of each kind, listed in the order of TemporaryTokenType's constants so that
        // containsExactly can match getType against values(). The values collection holds a blank
        // element and still validates, so elements are not checked for blankness.
        List<TemporaryToken> tokens = List.of(
            new ObjectsComparisonTemporaryToken("org-1", "object-1", "object-2"),
            new OrganizationIdAndObjectIdTemporaryToken("org-1", "object-1"),
            new SingleValueTemporaryToken("value"),
            new ValuesCollectionTemporaryToken("org-1", Arrays.asList("a", " "))
        );
        tokens.forEach(TemporaryToken::validate);
        assertThat(tokens).extracting(TemporaryToken::getType).containsExactly(TemporaryTokenType.values());
    }

    @Test
    void firstBlankValueIsNamed() {
        // The organization id is checked first, so the message names it even though both object
        // ids are null too. Blank covers null, empty and whitespace alone, such as the tab below.
        assertThatThrownBy(() -> new ObjectsComparisonTemporaryToken(" ", null, null).validate())
            .isInstanceOf(ApplicationException.class).hasMessage("Token is invalid, organization id should not be blank");
        assertThatThrownBy(() -> new ObjectsComparisonTemporaryToken("org-1", "", "object-2").validate()).hasMessageContaining("first object id");
        assertThatThrownBy(() -> new ObjectsComparisonTemporaryToken("org-1", "object-1", "\t").validate()).hasMessageContaining("second object id");
        assertThatThrownBy(() -> new OrganizationIdAndObjectIdTemporaryToken(null, null).validate()).hasMessageContaining("organization id");
        assertThatThrownBy(() -> new OrganizationIdAndObjectIdTemporaryToken("org-1", " ").validate()).hasMessageContaining("object id");
        assertThatThrownBy(() -> new SingleValueTemporaryToken("  ").validate()).hasMessage("Token is invalid, value should not be blank");
        assertThatThrownBy(() -> new ValuesCollectionTemporaryToken("", List.of()).validate()).hasMessageContaining("organization id");
        // A null collection and an empty one fail with the same constant message.
        assertThatThrownBy(() -> new ValuesCollectionTemporaryToken("org-1", null).validate())
            .hasMessage(ValuesCollectionTemporaryToken.COLLECTION_SHOULD_NOT_BE_EMPTY_ERROR_MESSAGE);
        assertThatThrownBy(() -> new ValuesCollectionTemporaryToken("org-1", List.of()).validate())
            .hasMessage(ValuesCollectionTemporaryToken.COLLECTION_SHOULD_NOT_BE_EMPTY_ERROR_MESSAGE);
    }
}
