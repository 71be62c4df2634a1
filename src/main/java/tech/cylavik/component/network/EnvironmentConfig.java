/*
 * Holds the environment that BaseRetrofitService reads to pick its base URL; it stays null until
 * assigned.
 */
package tech.cylavik.component.network;

public class EnvironmentConfig {

  private EnvironmentConfig() {
  }

  public static Environment current;

  public enum Environment {
    TEST,
    SIM,
    STUB,
    ONLINE
  }
}
