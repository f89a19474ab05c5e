package net.zalvovan.impl;

/**
 * Stand-in for the maker's Google sign-in implementation: the one instance holds the flag the game
 * sets.
 */
public class GooglePlusImpl
{
	private static final GooglePlusImpl instance = new GooglePlusImpl();

	public boolean isFirstAutoSignIn;

	public static GooglePlusImpl getInstance()
	{
		return instance;
	}
}
