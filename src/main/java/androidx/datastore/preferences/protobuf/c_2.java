// A string-joining helper that the library's code calls under this name; it is not part of any
// published androidx artifact, so it is written here.
package androidx.datastore.preferences.protobuf;

public final class c_2 {
    /**
     * Joins the four in order, null as "null".
     */
    public static String o(String first, Object second, String third, String fourth) {
        return first + second + third + fourth;
    }
}
