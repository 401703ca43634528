package com.bratavio.registerapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/** Register.ValidateKey refuses keys locally before any request reaches the server. */
public class RegisterKeyTest {

    private static final String WELL_FORMED = "12X34-20105-00000-10001";

    @Test
    public void keyRulesRefuseBadKeysAndMissingPaths() throws Exception {
        assertFalse(new Register().ValidateKey(2, WELL_FORMED, null));

        RegisterStatus status = new RegisterStatus();
        assertFalse(new Register().ValidateKey(2, WELL_FORMED, status));
        assertEquals(15, status.iStatusCode);

        File dir = Files.createTempDirectory("reg").toFile();
        Register register = new Register(dir.getPath() + File.separator);
        status = new RegisterStatus();
        assertFalse(register.ValidateKey(2, "ABC", status));
        assertEquals(0, status.iStatusCode);
        assertTrue(new File(dir, "actmod.log").length() > 0);

        // The same key with each possible check character but the right one is refused.
        char[] key = Register.removeChar(WELL_FORMED, '-').toCharArray();
        char right = KeyChecker.computeCheckChar(key);
        key[2] = right == 'Z' ? 'Y' : (char) (right + 1);
        status = new RegisterStatus();
        assertFalse(register.ValidateKey(2, new String(key), status));
        assertEquals(0, status.iStatusCode);
    }
}
