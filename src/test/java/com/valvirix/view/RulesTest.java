package com.valvirix.view;

import com.com.isc.util.BankMessages;
import com.com.isc.util.KdmDatabaseHelper;
import com.com.isc.util.PersianTextUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules that the screens rest on: typed digits, message texts, passwords and login failures. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void persianAndArabicDigitsBecomeLatin() {
        assertEquals("0123-456789", PersianTextUtils.normalizeDigits("\u06f0\u06f1\u06f2\u06f3-\u0664\u0665\u0666\u06f7\u06f8\u06f9"));
    }

    @Test
    public void messagesFillTheirArgumentsInOrder() {
        BankMessages.initialize();
        assertEquals("Amount is minimum 4 characters", BankMessages.getMessage("min.length", "Amount", "4"));
    }

    @Test
    public void weakOrSequentialPasswordsMustBeChanged() {
        assertFalse(PersianTextUtils.needsPasswordChange(AppDriver.PASSWORD));
        assertTrue(PersianTextUtils.needsPasswordChange("Qz8m2L"));
        assertTrue(PersianTextUtils.needsPasswordChange("Qz8m2Lw5abc"));
        assertTrue(PersianTextUtils.needsPasswordChange("Qz8m2Lw555"));
        assertTrue(PersianTextUtils.needsPasswordChange("qwertyuiop"));
    }

    @Test
    public void aRightLoginClearsTheFailureCount() {
        KdmDatabaseHelper db = new KdmDatabaseHelper(RuntimeEnvironment.getApplication());
        db.incrementInvalidLoginCount();
        db.incrementInvalidLoginCount();
        assertEquals(2, db.getInvalidLoginCount());
        db.resetInvalidLoginCount();
        assertEquals(0, db.getInvalidLoginCount());
    }
}
