/*
 * Checks an 18-character resident ID number. It returns the error message for the first rule that
 * fails, or an empty string when all pass. The rules run in order: length, 17 leading digits, a
 * known two-digit province code, a real birth date within the last 150 years, then the weighted
 * check character.
 */
package unnamed;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 18 位居民身份证号码校验：长度、地区码、出生日期、校验码
 */
public class IdCardValidator {

    /** 省级行政区划代码（号码前两位） */
    private static final List<String> PROVINCE_CODES = Arrays.asList(
            "11", "12", "13", "14", "15", "21", "22", "23", "31", "32", "33", "34", "35", "36", "37",
            "41", "42", "43", "44", "45", "46", "50", "51", "52", "53", "54", "61", "62", "63", "64", "65",
            "71", "81", "82", "91");
    /**
     * The weight of each of the first 17 digits in the check sum.
     */
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /**
     * Indexed by the sum mod 11 to give the expected final character.
     */
    private static final String CHECK_CODES = "10X98765432";

    /**
     * @return 错误提示，号码合法时为空字符串
     * @throws ParseException 出生日期无法解析
     */
    public static String validate(String idCard) throws ParseException {
        if (idCard == null || idCard.length() != 18) {
            return "身份证号码长度应该为18位";
        }
        String body = idCard.substring(0, 17);
        if (!body.matches("\\d{17}")) {
            return "身份证号码除最后一位外，都应为数字";
        }
        if (!PROVINCE_CODES.contains(body.substring(0, 2))) {
            return "身份证地区编码错误";
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        // Strict parsing rejects dates such as month 13 or February 30 with a ParseException
        // instead of rolling them over.
        format.setLenient(false);
        // Characters 7 to 14 hold the birth date as yyyyMMdd.
        Date birthday = format.parse(body.substring(6, 14));
        Calendar earliest = Calendar.getInstance();
        earliest.add(Calendar.YEAR, -150);
        if (birthday.after(new Date()) || birthday.before(earliest.getTime())) {
            return "身份证生日不在有效范围";
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (body.charAt(i) - '0') * WEIGHTS[i];
        }
        // Example: a weighted sum of 189 gives 189 % 11 = 2, so the last character must be 'X'. A
        // lower-case 'x' is also accepted.
        if (Character.toUpperCase(idCard.charAt(17)) != CHECK_CODES.charAt(sum % 11)) {
            return "身份证校验码无效，不是合法的身份证号码";
        }
        return "";
    }
}
