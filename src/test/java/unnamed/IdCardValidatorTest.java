/*
 * Checks that IdCardValidator.validate returns an empty string for acceptable 18-character numbers
 * and a non-empty message for each broken rule, and that it throws ParseException for a birth date
 * that cannot exist.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

import java.text.ParseException;

public class IdCardValidatorTest {

    @Test
    public void acceptsValidNumbersAndNamesEachBrokenRule() throws Exception {
        assertEquals("", IdCardValidator.validate("11010519491231002X"));
        // A lower-case final x is accepted as well as the upper-case one.
        assertEquals("", IdCardValidator.validate("11010519491231002x"));
        // The birth date 2000-02-29 is a leap day, so the date check must accept Feb 29 in a leap
        // year.
        assertEquals("", IdCardValidator.validate("440304200002290014"));

        assertNotEquals("", IdCardValidator.validate("1101051949123100"));
        assertNotEquals("", IdCardValidator.validate("1101051949A231002X"));
        assertNotEquals("", IdCardValidator.validate("99010519491231002X"));
        assertNotEquals("", IdCardValidator.validate("110105" + "2999" + "0101" + "0011"));
        // Only the check-character failure is pinned to its exact message text.
        assertEquals("身份证校验码无效，不是合法的身份证号码", IdCardValidator.validate("110105194912310021"));
    }

    @Test
    public void impossibleBirthDateThrows() throws Exception {
        try {
            // This number is not rejected with a returned message; the ParseException escapes to
            // the caller, which must catch it.
            IdCardValidator.validate("110105201902300011");
            fail("Feb 30 must not parse");
        } catch (ParseException expected) {
            // the dialogs turn this into their own message
        }
    }
}
