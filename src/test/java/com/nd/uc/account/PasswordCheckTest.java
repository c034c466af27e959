/*
 * Checks four outcomes of checkPsw on fixed passwords, comparing each with the getCode value of a
 * PswCheckResult constant.
 */
package com.nd.uc.account;

import com.nd.uc.account.bean.PswCheckResult;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The password rules that the login page checks (IOtherManager.checkPsw). */
public class PasswordCheckTest {

    @Test
    public void weakPasswordsAreTold() {
        // Four characters is too short, eight lower-case letters are one character type, and mixed
        // case with digits passes.
        assertEquals(PswCheckResult.LENGTH_INVALID.getCode(), NdUc.getIOtherManager().checkPsw("a1b2", null));
        assertEquals(PswCheckResult.REPEAT.getCode(), NdUc.getIOtherManager().checkPsw("x9abcq7", null));
        assertEquals(PswCheckResult.TOO_FEW_CHAR_TYPES.getCode(), NdUc.getIOtherManager().checkPsw("qwertyui", null));
        assertEquals(PswCheckResult.PASS.getCode(), NdUc.getIOtherManager().checkPsw("Ux7kq2pr", null));
    }
}
