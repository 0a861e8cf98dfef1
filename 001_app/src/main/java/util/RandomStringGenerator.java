/*
 * Produces random strings from an alphabet that the constructor assembles once from the enabled
 * sets, in letter, digit, symbol order. Each character is drawn independently and uniformly from
 * that alphabet with SecureRandom.
 */
package util;

import java.security.SecureRandom;

public class RandomStringGenerator {
    private static final String LETTERS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private static final String NUMBERS = "0123456789";
    private static final String SYMBOLS = "!#$%&()*+,-./:;<=>?@[]^_{|}~";

    public static class RandomStringOptions {
        public boolean useLetters;
        public boolean useNumbers;
        public boolean useSymbols;
    }

    private final String characters;
    private final SecureRandom random = new SecureRandom();

    public RandomStringGenerator(RandomStringOptions options) {
        characters = (options.useLetters ? LETTERS : "") + (options.useNumbers ? NUMBERS : "")
                + (options.useSymbols ? SYMBOLS : "");
    }

    public String generate(int length) {
        StringBuilder builder = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // With no set enabled the alphabet is empty, and nextInt(0) throws for any positive
            // length; length 0 returns an empty string.
            builder.append(characters.charAt(random.nextInt(characters.length())));
        }
        return builder.toString();
    }
}
