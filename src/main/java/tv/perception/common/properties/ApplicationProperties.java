package tv.perception.common.properties;

/**
 * Anchor class of the application's properties; FileHelp.loadPropertiesFile reads properties files
 * from the classpath through it.
 */
public class ApplicationProperties
{
}
