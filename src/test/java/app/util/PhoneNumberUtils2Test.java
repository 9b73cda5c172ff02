/*
 * Tests the static helpers of PhoneNumberUtils2 through a static import: applyPrefix,
 * removePrefix, isNumeric and groupContacts. Robolectric supplies the application context that
 * groupContacts needs.
 */
package app.util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.model.ContactEntry;

import static app.util.PhoneNumberUtils2.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class PhoneNumberUtils2Test {
    @Test
    public void applyPrefixKeepsNumbersThatMatchASpecialRule() {
        // 184 stays in front; a rule's length must hold; separators are ignored by the check; rules are
        // regular expressions, each alternative anchored at the start; a carrier prefix is not doubled.
        String[][] cases = {{"18403123456", "184003703123456"}, {"0120123456", "0120123456"},
                {"01201234567", "003701201234567"}, {"(110)", "(110)"}, {"1100", "00371100"}, {"#7000", "#7000"},
                {"0046123", "0046123"}, {"0312340046", "00370312340046"}, {"003709012345678", "003709012345678"}};
        // Each pair is input and expected output; the input doubles as the failure message. For
        // "18403123456" the "184" stays in front and "0037" is put after it.
        for (String[] c : cases) {
            assertEquals(c[0], c[1], applyPrefix("0037", c[0]));
        }
    }

    @Test
    public void prefixAndNumericChecks() {
        // Only a leading prefix is removed: "3120037" keeps its trailing "0037", and "003",
        // shorter than the prefix, is returned unchanged.
        assertEquals("312345", removePrefix("0037", "0037312345"));
        assertEquals("3120037", removePrefix("0037", "3120037"));
        assertEquals("003", removePrefix("0037", "003"));
        // A leading minus is allowed, and 11 digits pass although they exceed the int range.
        assertTrue(isNumeric("-12") && isNumeric("99999999999"));
        // Null, empty, a lone minus, a plus sign, a leading space and a letter are all rejected.
        for (String s : new String[] {null, "", "-", "+5", " 5", "1a"}) {
            assertFalse(s, isNumeric(s));
        }
    }

    @Test
    public void groupContactsPutsKanaFirstThenLettersThenDigitsThenOthers() {
        ArrayList<ContactEntry> contacts = new ArrayList<>();
        for (String name : new String[] {"@home", "7-Eleven", "bob", "かとう", "カトウ", "ｻﾄｳ"}) {
            // Only the name varies; the expected labels show that it comes back as the phonetic
            // name.
            contacts.add(new ContactEntry(0, "x", name, "0", "", 0, false));
        }
        List<String> labels = new ArrayList<>();
        for (ContactEntry entry : groupContacts(RuntimeEnvironment.getApplication(), contacts)) {
            labels.add(entry.getSectionLabel() + entry.getPhoneticName());
        }
        // Hiragana and katakana share "か", half-width ｻﾄｳ goes under "さ", Latin takes its
        // upper-case letter, and digits and symbols fall under "#".
        assertEquals(Arrays.asList("かかとう", "かカトウ", "さｻﾄｳ", "Bbob", "#7-Eleven", "#@home"), labels);
    }
}
