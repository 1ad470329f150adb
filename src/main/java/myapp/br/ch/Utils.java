/*
 * Holds one shared constant, a tag string equal to its own name.
 */
package myapp.br.ch;

public class Utils {

    public static final String Login_Fragment = "Login_Fragment";
}
