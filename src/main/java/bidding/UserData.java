/*
 * Exposes a user's age as a nullable boxed Integer, plus gender.
 */
package bidding;

import jd.Gender;

public interface UserData {

    Integer getAge();

    Gender getGender();
}
