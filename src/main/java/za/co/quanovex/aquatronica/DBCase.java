/*
 * Converts a field name to upper or lower case to match the database's identifier case.
 */
package za.co.quanovex.aquatronica;

public class DBCase {

    public static String parse(boolean pDBUsesUppercase, String pField){
        return pDBUsesUppercase ? pField.toUpperCase() : pField.toLowerCase();
    }

}
