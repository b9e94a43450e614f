package ibase.utility;

public class BaseLogger
{
	/**
	 * Writes the message with its level, and the user when there is one, to standard output.
	 */
	public static void log(String level, UserInfoBean userInfo, Object context, String message)
	{
		System.out.println("[" + level + "]" + (userInfo != null ? " [" + userInfo + "]" : "") + " " + message);
	}
}
