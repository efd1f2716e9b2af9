/*
 * Prompts on standard output and reads one line from standard input as a char array. A static
 * initializer builds the prompt once by XORing each character of a literal with a key picked by
 * its position; readSecret prints it, reads the line, keeps a copy in the buffer field and returns
 * that same array, or null when any step throws.
 */
package app.ui;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class ConsoleReader extends SecretSource {

    private char[] buffer;
    private static final String prompt;

    static {
        // decodes the prompt text
        char[] _chars = "".toCharArray();
        int _i = 0;
        // The guard keeps the do-while from indexing an array that has no characters.
        if (_chars.length > 0) do {
            int _code = (int) _chars[_i];
            switch (_i % 7) {
                default: _code ^= 48 ^ 122; break;
                case 0:  _code ^= 48 ^ 32;  break;
                case 1:  _code ^= 48 ^ 117; break;
                case 2:  _code ^= 48 ^ 82;  break;
                case 3:  _code ^= 48 ^ 121; break;
                case 4:  _code ^= 48 ^ 80;  break;
                case 5:  _code ^= 48 ^ 74;  break;
            }
            _chars[_i] = (char) _code;
            _i++;
        } while (_i < _chars.length);
        prompt = new String(_chars).intern();
    }

    @Override
    public char[] readSecret() {
        try {
            System.out.print(prompt);
            var reader = new BufferedReader(new InputStreamReader(System.in));
            String line = reader.readLine();
            // At end of input readLine yields null, so toCharArray throws and the catch returns
            // null.
            buffer = copyChars(line.toCharArray());
            return buffer;
        } catch (Exception ex) {
            return null;
        }
    }

    private char[] copyChars(char[] source) {
        if (source == null) {
            return null;
        }
        return source.clone();
    }
}
