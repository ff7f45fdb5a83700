/*
 * Configures the v2 license module for a host that keeps its license in plain files. configure
 * binds the directory and the server URL, and the override hooks choose the reload intervals, the
 * URL provider and two file-backed managers. TextFileLicenseManager owns license.txt and
 * PropertiesLicenseMetaDataManager owns license.properties. Both receive the same unannotated Path
 * binding. run calls getLicense, reload, regenerate and disconnect once each, printing every
 * result, then closes the provider.
 */
package example;

import com.google.inject.Guice;
import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.name.Named;
import com.google.inject.name.Names;
import com.zalvono.configuration.ZalvonoConfiguration;
import com.zalvono.license.v2.BaseConfigurationLicenseManager;
import com.zalvono.license.v2.BaseConfigurationLicenseMetaDataManager;
import com.zalvono.license.v2.DefaultLicenseProvider;
import com.zalvono.license.v2.LicenseManager;
import com.zalvono.license.v2.LicenseMetaDataManager;
import com.zalvono.license.v2.LicenseProvider;
import com.zalvono.license.v2.domain.LicenseMetaData;
import com.zalvono.license.v2.guice.LicenseModule;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The host's v2 module: the directory holds license.txt, the license text, and license.properties,
 * the key "id" and, under every other key, the local data sent to the license server.
 */
public class V2Module extends LicenseModule {
  private final Path directory;

  private final String url;

  public V2Module(String url, Path directory) {
    this.directory = directory;
    this.url = url;
  }

  public static void run(String url, Path directory) {
    LicenseProvider provider = Guice.createInjector(new V2Module(url, directory)).getInstance(LicenseProvider.class);
    System.out.println(provider.getLicense());
    System.out.println(provider.reload());
    System.out.println(provider.regenerate());
    System.out.println(provider.disconnect());
    ((DefaultLicenseProvider) provider).close();
  }

  @Override
  protected void configure() {
    // The base module's bindings go in first. The Path is bound without an annotation, so it is
    // the directory injected into both managers. The named URL constant is what URLProvider reads.
    super.configure();
    bind(Path.class).toInstance(directory);
    bindConstant().annotatedWith(Names.named("licenseServerURL")).to(url);
  }

  @Override
  protected int licenseLocalReloadMilliseconds() {
    // 60 * 1000 = 60000 ms, one minute.
    return 60 * 1000;
  }

  @Override
  protected Class<? extends LicenseManager> licenseManagerType() {
    return TextFileLicenseManager.class;
  }

  @Override
  protected Class<? extends LicenseMetaDataManager> licenseMetaDataManagerType() {
    return PropertiesLicenseMetaDataManager.class;
  }

  @Override
  protected int licenseNetworkReloadMilliseconds() {
    // 5 * 60 * 1000 = 300000 ms, five minutes. The v2 module test overrides this with 100, so the
    // reloader's requests show up within seconds.
    return 5 * 60 * 1000;
  }

  @Override
  protected Class<? extends Provider<String>> licenseServerURLProviderType() {
    return URLProvider.class;
  }

  /**
   * Keeps the id under "id" and the local data under every other key of license.properties.
   */
  public static class PropertiesLicenseMetaDataManager extends BaseConfigurationLicenseMetaDataManager {
    private final Path file;

    @Inject
    public PropertiesLicenseMetaDataManager(ZalvonoConfiguration configuration, Path directory) {
      super(configuration);
      this.file = directory.resolve("license.properties");
    }

    @Override
    public void update(LicenseMetaData metaData) {
      // The id is set after putAll, so it replaces any "id" key already in the data. A null id
      // leaves whatever the data carried under that key.
      Properties properties = new Properties();
      properties.putAll(metaData.data);
      if (metaData.id != null) {
        properties.setProperty("id", metaData.id);
      }

      // newBufferedWriter truncates the file, so every store rewrites it whole and keys no longer
      // in the metadata disappear.
      try (Writer writer = Files.newBufferedWriter(file)) {
        properties.store(writer, null);
      } catch (IOException e) {
        throw new UncheckedIOException(e);
      }
    }

    @Override
    protected Map<String, String> localData() {
      // Every key except "id" is returned as local data. In the v2 module test, the region=eu line
      // is what ends up as the DELETE body.
      Map<String, String> data = new HashMap<>();
      properties().forEach((key, value) -> data.put((String) key, (String) value));
      data.remove("id");
      return data;
    }

    @Override
    protected String localLookup() {
      return properties().getProperty("id");
    }

    private Properties properties() {
      Properties properties = new Properties();
      // A missing file yields empty properties, so localLookup returns null and localData returns
      // an empty map instead of failing.
      if (Files.isRegularFile(file)) {
        try (Reader reader = Files.newBufferedReader(file)) {
          properties.load(reader);
        } catch (IOException e) {
          throw new UncheckedIOException(e);
        }
      }

      return properties;
    }
  }

  /**
   * Keeps the license text in license.txt; a null text deletes the file.
   */
  public static class TextFileLicenseManager extends BaseConfigurationLicenseManager {
    private final Path file;

    @Inject
    public TextFileLicenseManager(ZalvonoConfiguration configuration, Path directory) {
      super(configuration);
      this.file = directory.resolve("license.txt");
    }

    @Override
    public void updateLicenseText(String license) {
      try {
        if (license == null) {
          Files.deleteIfExists(file);
        } else {
          // The parent directory is created first, so the first write into a fresh directory
          // succeeds.
          Files.createDirectories(file.getParent());
          Files.writeString(file, license);
        }
      } catch (IOException e) {
        throw new UncheckedIOException(e);
      }
    }

    @Override
    protected String lookupLicenseTextLocally() {
      try {
        // Trimmed, so a trailing newline in the file does not become part of the license text. A
        // missing file means no local license.
        return Files.isRegularFile(file) ? Files.readString(file).trim() : null;
      } catch (IOException e) {
        throw new UncheckedIOException(e);
      }
    }
  }

  /**
   * Hands the server URL to the base module through its URL provider hook. The value is the named
   * constant bound in configure.
   */
  public static class URLProvider implements Provider<String> {
    private final String url;

    @Inject
    public URLProvider(@Named("licenseServerURL") String url) {
      this.url = url;
    }

    @Override
    public String get() {
      return url;
    }
  }
}
