package ibase.webitm.utility;

public class ITMException extends Exception
{
	/** The message is the cause's, or the cause itself where it has none (a refused connection has none). */
	public ITMException(Exception cause)
	{
		super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
	}
}
