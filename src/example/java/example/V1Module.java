/*
 * Wires a v1 license module from three values: the server URL, the license directory and the
 * license id. Each is bound under its own annotation by one of the module's bind hooks. run builds
 * the injector, fetches the LicenseProvider, prints its license and closes it. If creating the
 * injector fails, run prints the cause's message instead.
 */
package example;

import com.google.inject.CreationException;
import com.google.inject.Guice;
import com.zalvono.license.v1.DefaultLicenseProvider;
import com.zalvono.license.v1.LicenseProvider;
import com.zalvono.license.v1.guice.LicenseDirectory;
import com.zalvono.license.v1.guice.LicenseId;
import com.zalvono.license.v1.guice.LicenseModule;
import com.zalvono.license.v1.guice.LicenseServerURL;

import java.nio.file.Path;
import java.util.UUID;

/**
 * The host's v1 module: the license file lives in the directory as &lt;licenseId&gt;.license.
 */
public class V1Module extends LicenseModule {
  private final Path directory;

  private final UUID id;

  private final String url;

  public V1Module(String url, Path directory, UUID id) {
    this.directory = directory;
    this.id = id;
    this.url = url;
  }

  public static void run(String url, Path directory, UUID id) {
    LicenseProvider provider;
    try {
      // The provider can already fail while the injector is being built, as the v1 module tests
      // show with a refusing server or a tampered file.
      provider = Guice.createInjector(new V1Module(url, directory, id)).getInstance(LicenseProvider.class);
    } catch (CreationException e) {
      System.out.println(e.getCause().getMessage());
      return;
    }

    System.out.println(provider.getLicense());
    ((DefaultLicenseProvider) provider).close();
  }

  @Override
  protected void bindLicenseDirectory() {
    bind(Path.class).annotatedWith(LicenseDirectory.class).toInstance(directory);
  }

  @Override
  protected void bindLicenseServerURL() {
    bind(String.class).annotatedWith(LicenseServerURL.class).toInstance(url);
  }

  @Override
  protected void bindUUID() {
    bind(UUID.class).annotatedWith(LicenseId.class).toInstance(id);
  }
}
