/*
 * Contract for reversible string encryption, where both operations may throw any checked
 * exception.
 */
package crypto;

public interface StringCipher {

    String encrypt(String str) throws Exception;

    String decrypt(String str) throws Exception;
}
