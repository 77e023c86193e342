/*
 * Resolves startup settings once and publishes them as JVM system properties. init first loads the
 * platform server.properties file into the shared properties. It then resolves the log location,
 * the Apollo environment, the local cache directory (only when that environment is LOCAL) and the
 * project environment. Each is looked up as a JVM property, then an environment variable, then
 * that file, then a default. configUtil must exist before the cache-directory step, which calls
 * it, and a setting that resolves to nothing usable stops startup through a Spring Assert message
 * built from configTip.
 */
package sog.base.apollo.client.utils;

import com.ctrip.framework.apollo.core.enums.Env;
import com.ctrip.framework.apollo.core.enums.EnvUtils;
import com.ctrip.framework.apollo.util.ConfigUtil;
import com.ctrip.framework.foundation.internals.Utils;
import com.ctrip.framework.foundation.internals.io.BOMInputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.Properties;

import lombok.extern.slf4j.Slf4j;

import org.springframework.util.Assert;

import sog.base.apollo.client.enums.EnvEnum;
import sog.base.commons.util.IPUtils;
import sog.base.commons.util.StringUtils;

@Slf4j
public class ApolloCachePropertiesUtils{
	
	private static final String SERVER_PROPERTIES_LINUX = "/opt/settings/server.properties";
	private static final String SERVER_PROPERTIES_WINDOWS = "C:/opt/settings/server.properties";
	private static final String SPRING_CLOUD_CLIENT_IP_ADDRESS = "spring.cloud.client.ip-address";
	/**
	 * Filled once from server.properties and used as the third source by each lookup.
	 */
	private static Properties properties = new Properties();
	private static Env apolloEnv = null;
	private static EnvEnum projectEnv = null;
	private static ConfigUtil configUtil = null;
	private static String apolloCustomerCacheDir= null;
	/**
	 * Set before any step runs, so a later call to init returns at once even if an earlier step
	 * threw.
	 */
	private static boolean isLoaded = false;
	/**
	 * MessageFormat fills {0}, {1} and {2}; every call here passes the same property name for all
	 * three.
	 */
	public static String configTip="请设置{0}，格式：1.java -D{1}=期望值 或者 2. Linux下:/opt/settings/server.properties或 Window下:C:/opt/settings/server.properties中配置属性{2}=期望值";
	private final static String APOLLO_ENV="apolloEnv";
	private final static String PROJECT_ENV="projectEnv";

	public static void init(String logFileName) {
		
		if(isLoaded) {
			return;
		}
		isLoaded=true;
		//1.从文件读取配置
		readServerProperties();
		//2.读取log文件路径
		readLogParamenterToEnviroment( logFileName);
		//3.读取apolloEnv环境参数
		readApolloEnvParameterToEnviroment();
		//4.初始化configUtil
		initConfigUtil();
		//5.读取本地缓存目录（仅本地环境）
		if(Env.LOCAL.equals(apolloEnv)) {
			// Runs after initConfigUtil because it uses configUtil for the OS check and the
			// default cache directory.
			readApolloCacheDirToEnviroment();
		}
		//6.读取项目环境参数
		readProjectEnvParameterToEnviroment();
		
		setSpringCloudClientIpAddress();		
	}
	
	private static void initConfigUtil() {
		configUtil = new ConfigUtil();		
	}

	public static void readLogParamenterToEnviroment(String logFileName) {
		String filePath = System.getProperty("log.filePath"); //优先java参数配置
		String fileName = System.getProperty("log.fileName");
		if(StringUtils.isBlank(filePath)) {
			filePath = System.getenv("log.filePath");//1.环境变量
		}
		if(StringUtils.isBlank(fileName)) {
			fileName = System.getenv("log.fileName");
		}
		if(StringUtils.isBlank(filePath)) {
			filePath = properties.getProperty("log.filePath");//2.properties文件配置
		}
		if(StringUtils.isBlank(fileName)) {
			fileName = properties.getProperty("log.fileName");
		}
		if(StringUtils.isBlank(fileName)) { //代码配置优先级最低
			fileName=logFileName;
		}
		if(StringUtils.isBlank(filePath)) {//java未配置时，设置为系统classpath目录
			// Last fallback: the file path of the classpath root as reported by the class loader.
			filePath=ApolloCachePropertiesUtils.class.getClassLoader().getResource("").getPath();
		}
		// Both values are non-empty here unless every source, including the logFileName argument,
		// was blank; hasLength then throws with the filled hint.
		Assert.hasLength(filePath, MessageFormat.format(configTip, "log.filePath",
				"log.filePath", "log.filePath"));
		Assert.hasLength(fileName, MessageFormat.format(configTip, "log.fileName",
				"log.fileName", "log.fileName"));

		//设置java系统参数
		System.setProperty("log.filePath", filePath);
		System.setProperty("log.fileName", fileName);
		log.info(">>>>>>日志文件路径："+filePath + ",日志文件:" + fileName);
	}

	public static void readApolloCacheDirToEnviroment() {
		
		// Lookup order: JVM property, environment variable, server.properties, then the classpath
		// root URL.
		apolloCustomerCacheDir = System.getProperty("apollo.cacheDir");//优先使用java环境配置 
		if(StringUtils.isBlank(apolloCustomerCacheDir)) {
			apolloCustomerCacheDir = System.getenv("apollo.cacheDir");
		}
		
		if(StringUtils.isBlank(apolloCustomerCacheDir)) {
			apolloCustomerCacheDir = properties.getProperty("apollo.cacheDir");
		}
		
		if(StringUtils.isBlank(apolloCustomerCacheDir)) {
			// 获取classpath的目录
			URL url = Thread.currentThread().getContextClassLoader().getResource(""); 
			//  本地配置，jar运行 ：file:/D:/temp/cache/spring-boot-tem5.jar!/BOOT-INF/classes!/ 
	        //  本地配置，开发环境 ：file:/D:/workspace/project/temps/cache/classes/ 
			apolloCustomerCacheDir = url.toString().replace("file:", "");
	        if (apolloCustomerCacheDir.endsWith("/")) {
	        	apolloCustomerCacheDir = apolloCustomerCacheDir.substring(0, apolloCustomerCacheDir.length() - 1);
	        }
	        // Drops the leading slash of a file path on Windows, e.g. "/D:/workspace/classes" from
	        // the URL becomes "D:/workspace/classes"; a jar URL is kept for the check below.
	        if(configUtil.isOSWindows() && apolloCustomerCacheDir.startsWith("/")) {
	        	apolloCustomerCacheDir=apolloCustomerCacheDir.substring(1);
	        }
		}
		
        // A jar URL or a non-blank loader.path replaces whatever directory was found, even a
        // configured one, with Apollo's default cache directory, and apollo.cacheDir is then not
        // written.
        if(apolloCustomerCacheDir.startsWith("jar:")||StringUtils.isNotBlank(System.getProperty("loader.path"))) {//jar启动时，使用默认
        	apolloCustomerCacheDir = configUtil.getDefaultLocalCacheDir();
        	log.info(">>>>>>当前环境使用的本地缓存配置文件路径为:"+apolloCustomerCacheDir);
        }else {
			log.info(">>>>>>当前环境使用的本地缓存配置文件路径为:"+apolloCustomerCacheDir);
			//设置java系统参数
			System.setProperty("apollo.cacheDir", apolloCustomerCacheDir);
        }
        readCacheFile();
	}
	
	private static void readCacheFile() {
		// Builds the application namespace cache file path from the default cache directory with
		// spaces removed; for example, appId demo and cluster default give
		// <dir>/config-cache/demo+default+application.properties, which is only logged.
		String cacheDir=configUtil.getDefaultLocalCacheDir().replaceAll(" ", "");
		cacheDir=cacheDir + "/config-cache/";
		String cacheFileName = cacheDir + configUtil.getAppId() + "+" + configUtil.getCluster() +
	    "+" + "application" + ".properties";
		log.info(">>>>>>读取的apollo缓存配置文件路径为:"+cacheFileName);
	}

	
	private static void readApolloEnvParameterToEnviroment() {
		
		if(apolloEnv!=null) {
			return;
		}
		
		String envStr = System.getProperty(APOLLO_ENV);
		if(StringUtils.isBlank(envStr)) {
			envStr=System.getenv(APOLLO_ENV);
		}
		if(StringUtils.isBlank(envStr)) {
			envStr=properties.getProperty(APOLLO_ENV);
		}
		
		if(StringUtils.isBlank(envStr)) {
			log.info("未设置"+APOLLO_ENV+"参数，默认环境为local");
			envStr="local";
		}
		// EnvUtils maps the string to an Apollo Env; a value it cannot map yields UNKNOWN, which
		// the assert below rejects.
		apolloEnv = EnvUtils.transformEnv(envStr);
		log.info(">>>>>>当前apollo环境模式配置为:"+APOLLO_ENV + "=" + envStr);
		
		Assert.isTrue(Env.UNKNOWN!=apolloEnv, MessageFormat.format(configTip, APOLLO_ENV,
				APOLLO_ENV, APOLLO_ENV));

		//设置java系统参数
		System.setProperty("env", apolloEnv.name().toLowerCase());
		System.setProperty("sog.service.apolloEnv", apolloEnv.name().toLowerCase());
	}
	
	private static void readProjectEnvParameterToEnviroment() {
		
		if(projectEnv!=null) {
			return;
		}
		String envStr = System.getProperty(PROJECT_ENV);
		if(StringUtils.isBlank(envStr)) {
			envStr=System.getenv(PROJECT_ENV);
		}
		if(StringUtils.isBlank(envStr)) {
			envStr=properties.getProperty(PROJECT_ENV);
		}
		
		if(StringUtils.isBlank(envStr)) {
			log.info("未设置"+PROJECT_ENV+"参数，默认环境为local");
			envStr="local";
		}
		// Only EnvEnum values match here, compared exactly, so "DEV" gives null and the assert
		// below fails.
		projectEnv = EnvEnum.convert(envStr);
		log.info(">>>>>>当前project环境模式配置为:"+PROJECT_ENV + "=" + envStr);
		
		Assert.isTrue(projectEnv!=null, MessageFormat.format(configTip, PROJECT_ENV,
				PROJECT_ENV, PROJECT_ENV));
		//设置java系统参数
		System.setProperty(PROJECT_ENV, projectEnv.name().toLowerCase());
		System.setProperty("sog.service.env", projectEnv.name().toLowerCase());
	}
	
	private static void readServerProperties() {
		// The file location depends only on the operating system; no property or variable
		// overrides it.
		String path = Utils.isOSWindows() ? SERVER_PROPERTIES_WINDOWS : SERVER_PROPERTIES_LINUX;
		try {
			readProperties(path);
		} catch (Throwable ex) {
			log.error(">>>>>>读取 " + path + " 失败.", ex);
		}
	}

	private static void readProperties(String path) {
		try {
			File file = new File(path);
			// A missing or unreadable file is only logged, and the remaining sources are used.
			if (!file.exists() || !file.canRead()) {
				log.error(">>>>>>读取 " + path + " 失败.文件不存在或文件不可读");
				return;
			}
			log.info(">>>>>>读取配置文件 {}", file.getAbsolutePath());
			FileInputStream in = new FileInputStream(file);
			if (in != null) {
				try {
					// BOMInputStream drops a leading byte-order mark, which would otherwise become
					// part of the first key; the content is decoded as UTF-8.
					properties.load(new InputStreamReader(new BOMInputStream(in), StandardCharsets.UTF_8));
				} finally {
					in.close();
				}
			}
		} catch (Throwable ex) {
			log.error(">>>>>>读取 " + path + " 失败.", ex);
		}
	}

	/**
	 * Returns the shared instance itself, not a copy.
	 */
	public static Properties getProperties() {
		return properties;
	}
	
	private static void setSpringCloudClientIpAddress() {
		//配置的ip可能为**.*.*.* 需转换为真正的ip
		String clientIp = System.getProperty(SPRING_CLOUD_CLIENT_IP_ADDRESS);
		if(StringUtils.isBlank(clientIp)) {
			clientIp=System.getenv(SPRING_CLOUD_CLIENT_IP_ADDRESS);
		}
		log.info("获取到的配置{}={}",SPRING_CLOUD_CLIENT_IP_ADDRESS,clientIp);
		if(StringUtils.isNotBlank(clientIp)) {
			// The value from IPUtils.getIp replaces the configured one in the system property.
			clientIp=IPUtils.getIp(clientIp);
			log.info("实际获取到的{}={}",SPRING_CLOUD_CLIENT_IP_ADDRESS,clientIp);
			System.setProperty(SPRING_CLOUD_CLIENT_IP_ADDRESS, clientIp);
		}
	}
	
}
