/*
 * Runs UserDao and IrtOauthClientDao against the Spring Boot context and its real database. One
 * test inserts a user through UserMapper, then reads and updates it through the DAO. The other
 * stores an OAuth client and its details, reads them back and deletes them. All rows carry a
 * random organization id, so other data in the shared database cannot affect the filtered reads.
 */
package com.garravan.irt.dao.daowrapper;

import static org.assertj.core.api.Assertions.assertThat;

import com.garravan.irt.common.model.IrtOauthClient;
import com.garravan.irt.common.model.OauthClientDetails;
import com.garravan.irt.common.model.User;
import com.garravan.irt.dao.UserMapper;

import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

@SpringBootTest
class UserAndOauthClientDaoTest {

    @Autowired
    private UserMapper userMapper;

    @Autowired
    private UserDao userDao;

    @Autowired
    private IrtOauthClientDao irtOauthClientDao;

    /**
     * JUnit creates a new instance for each test method by default, so each test gets its own
     * organization id and its rows never mix with another test's rows.
     */
    private final String organizationId = UUID.randomUUID().toString();

    @Test
    void usersAreStoredReadAndUpdated() {
        User user = new User();
        user.setOrganizationId(organizationId);
        user.setEmail(organizationId + "@example.com");
        user.setName("First");
        user.setPassword("hash");
        user.setActive(true);
        userMapper.insert(user);

        assertThat(userDao.getByEmail(user.getEmail()).getName()).isEqualTo("First");
        // Only the stored email matches, so the extra unknown address adds nothing: two emails
        // give one user.
        assertThat(userDao.getByOrganizationIdAndEmails(organizationId, List.of(user.getEmail(), "other@example.com"), false)).hasSize(1);

        user.setName("Second");
        // After the update the organization holds exactly one user, and that user has the new
        // name. The update changed the row; it did not add a second one.
        assertThat(userDao.update(user, true)).isNotNull();
        assertThat(userDao.getByOrganizationId(organizationId, false)).extracting(User::getName).containsExactly("Second");
        assertThat(userDao.getByEmail("missing-" + user.getEmail(), false)).isNull();
    }

    @Test
    void oauthClientsAreStoredWithTheirSecretsAndDeleted() {
        IrtOauthClient client = new IrtOauthClient();
        client.setClientName("CI client");
        client.setClientId("client-" + organizationId);
        client.setOrganizationId(organizationId);
        client.setCreationDate(new Date());
        irtOauthClientDao.insert(client, false);
        OauthClientDetails details = new OauthClientDetails();
        details.setClientId(client.getClientId());
        details.setClientSecret("secret-hash");
        irtOauthClientDao.insertOauthClientDetails(details, false);

        assertThat(irtOauthClientDao.selectByIdAndOrganizationId(client.getId(), organizationId, false).getClientName()).isEqualTo("CI client");
        // The same client id asked for with another organization gives null, so the lookup is
        // scoped to the organization.
        assertThat(irtOauthClientDao.selectByIdAndOrganizationId(client.getId(), "other-organization", false)).isNull();
        // The secret is stored on the details row, which is linked to the client only by the
        // shared client id. It is read back through a separate query that returns secrets.
        assertThat(irtOauthClientDao.selectDetailsWithSecretsByClientId(client.getClientId(), false).getClientSecret()).isEqualTo("secret-hash");

        // The details are deleted by client id before the client row is deleted by its id. After
        // that, a lookup by client id finds nothing.
        irtOauthClientDao.deleteOauthClientDetailsByClientId(client.getClientId(), false);
        irtOauthClientDao.deleteById(client.getId(), false);
        assertThat(irtOauthClientDao.selectByClientId(client.getClientId(), false)).isNull();
    }
}
