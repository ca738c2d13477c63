/*
 * Lazily creates one holder whose UserProfile is fetched once, from q.r() in the constructor, and
 * returned by every getResource call.
 */
package app.audio;

import app.profile.UserProfile;

public class SharedData {
    private static SharedData instance;

    public static UserProfile getResource(){
        return getInstance().resource;
    }

    private static SharedData getInstance(){
        if(instance == null){
            instance = new SharedData();
        }

        return instance;
    }

    private UserProfile resource;

    SharedData(){
        this.resource = com.badlogic.gdx.t_2.q.r();
    }
}
