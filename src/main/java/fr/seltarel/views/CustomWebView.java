/*
 * An empty class that declares no fields or methods.
 */
package fr.seltarel.views;

public class CustomWebView {
}
