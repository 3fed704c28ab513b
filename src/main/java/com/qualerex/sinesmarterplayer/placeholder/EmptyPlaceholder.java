/*
 * Declares no fields or methods, so every instance carries no state.
 */
package com.qualerex.sinesmarterplayer.placeholder;

public class EmptyPlaceholder {
}
