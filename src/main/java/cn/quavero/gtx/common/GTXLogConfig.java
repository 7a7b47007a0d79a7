/*
 * Lazily created log settings with the tag "GTXLog", logging enabled and debug off. getInstance
 * builds the instance on its first call and returns that same object afterwards.
 */
package cn.quavero.gtx.common;

/**
 * Log configuration singleton.
 */
public class GTXLogConfig {

    private final String tag;
    private boolean enabled;
    private boolean debug;
    private static GTXLogConfig instance;

    public GTXLogConfig() {
        this.enabled = true;
        this.debug= false;
        this.tag = "GTXLog";
    }


    public static GTXLogConfig getInstance() {

        if (instance==null){

            instance=new GTXLogConfig();

        }


        return instance;
    }

    public  boolean isStudyApp(String spIPHostName){



        // Calls equals on the argument, so a null argument throws NullPointerException.
        return spIPHostName.equals("cn.quavero.study")?true:false;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public String getTag(){

        return this.tag;
    }

}
