package ibase.utility;

public class CommonConstants
{
	/** The server's home folder: the system property jboss.home.dir, else the working folder. */
	public static final String JBOSSHOME = System.getProperty("jboss.home.dir", System.getProperty("user.dir"));
}
