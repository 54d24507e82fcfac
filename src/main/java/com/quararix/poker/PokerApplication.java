/*
 * An Application subclass that adds nothing to Android's Application.
 */
package com.quararix.poker;

import android.app.Application;

public class PokerApplication extends Application
{
}
