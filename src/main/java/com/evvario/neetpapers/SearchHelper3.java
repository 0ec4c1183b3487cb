/*
 * Declares a class with one package-private static method whose body is empty, so calling it has
 * no effect.
 */
package com.evvario.neetpapers;

public class SearchHelper3 {

    static void initSearchHelper3() {}
}
