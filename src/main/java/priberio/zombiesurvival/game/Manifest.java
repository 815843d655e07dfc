/*
 * Holds one string constant that names a permission in this app's own package.
 */
package priberio.zombiesurvival.game;

public final class Manifest
{
	public static final class permission
	{
		public static final String C2D_MESSAGE = "priberio.zombiesurvival.game.permission.C2D_MESSAGE";
	}
}
