package ibase.utility;

import java.io.Serializable;

/** The signed-in user, held by the session under USER_INFO. Sign-in is not part of this code. */
public class UserInfoBean implements Serializable
{
}
