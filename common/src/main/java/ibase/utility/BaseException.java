/*
 * Checked exception with a message only, thrown for rejected input and failed lookups.
 */
package ibase.utility;

public class BaseException extends Exception
{
	public BaseException(String message)
	{
		super(message);
	}
}
