/*
 * Maps lowercase environment names from configuration to constants; for every constant the stored
 * value and the lowercased name are the same string.
 */
package sog.base.apollo.client.enums;

public enum EnvEnum {
	
    LOCAL("local"),
    DEV("dev"),
    SIT("sit"),
    PRE("pre"),
    UAT("uat"),
    PRO("pro"),
    PROD("prod");
    
    private String value;
    
    private EnvEnum(String value)
    {
        this.value = value;
    }
    
    public String toString()
    {
        return this.value;
    }
    
    public String getValue() 
    {
    	return value;
    }
    
	public final static String PROJECT_ENV="projectEnv";

	/**
	 * The match is exact and case-sensitive, so "DEV" or null returns null.
	 */
	public static EnvEnum convert(String value)
    {
        for (EnvEnum envEnum : EnvEnum.values()){
            if (envEnum.value.equals(value)){
                return envEnum;
            }
        }
        return null;
    }
}
