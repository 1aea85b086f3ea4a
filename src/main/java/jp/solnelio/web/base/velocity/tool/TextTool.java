/*
 * An application-scoped Velocity tool, $text, that formats whole numbers with comma grouping, so
 * 1234567 becomes "1,234,567". Null input, and empty strings for the String overloads, give "".
 */
package jp.solnelio.web.base.velocity.tool;

import java.text.DecimalFormat;

import org.apache.velocity.tools.config.DefaultKey;
import org.apache.velocity.tools.config.SkipSetters;
import org.apache.velocity.tools.config.ValidScope;

@ValidScope("application")
@DefaultKey("text")
@SkipSetters
public class TextTool {

    public String priceFormat(Integer price) {
        if (price == null) {
            return "";
        }
        DecimalFormat format = createPriceFormatter();
        return format.format(price);
    }

    public String priceFormat(String price) {
        if ((price == null) || price.isEmpty()) {
            return "";
        }
        DecimalFormat format = createPriceFormatter();
        // String input goes through Integer.parseInt, so text such as "1,000" or a value beyond
        // int range throws NumberFormatException.
        return format.format(Integer.parseInt(price));
    }
    
    public String numberFormat(Integer number) {
        if (number == null) {
            return "";
        }
        DecimalFormat format = createNumberFormatter();
        return format.format(number);
    }
    
    public String numberFormat(String number) {
        if ((number == null) || number.isEmpty()) {
            return "";
        }
        DecimalFormat format = createNumberFormatter();
        return format.format(Integer.parseInt(number));
    }

    /**
     * Each call builds a fresh DecimalFormat, so the single shared instance keeps no formatter
     * state between threads. Both factories use the same pattern.
     */
    private DecimalFormat createNumberFormatter() {
        return new DecimalFormat("#,###");
    }
    
    private DecimalFormat createPriceFormatter() {
        return new DecimalFormat("#,###");
    }
}
