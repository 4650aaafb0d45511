package de.obsania.sunwatcher.util;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.obsania.sunwatcher.MyApp;

/** FTP passwords are stored encrypted (database version 10 on). */
@RunWith(RobolectricTestRunner.class)
public class PasswordEncryptionTest {
    @Test
    public void encryptedPasswordDecryptsToItself() throws Exception {
        String encrypted = MyApp.settings.encrypt("s3cret pass");
        assertTrue(encrypted, encrypted.matches("([0-9a-f]{32})+"));
        assertEquals("s3cret pass", MyApp.settings.decrypt(encrypted));
        // the key is fixed, so a password stored before a restart still decrypts
        assertEquals("s3cret pass", new PrefsCipher().decrypt(encrypted));
        assertEquals("", MyApp.settings.encrypt(" "));
    }
}
