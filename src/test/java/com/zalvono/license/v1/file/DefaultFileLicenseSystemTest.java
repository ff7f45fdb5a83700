/*
 * Checks how the v1 file system reads and writes <id>.license in a temporary directory. A missing
 * file loads as null, and an unreadable one throws with a diagnostic message. A stored license is
 * written exactly as the generator's JSON but is refused on load at the signature.
 */
package com.zalvono.license.v1.file;

import com.zalvono.license.v1.LicenseException;
import com.zalvono.license.v1.UnexepctedLicenseException;
import com.zalvono.license.v1.json.JSONLicenseGenerator;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import static com.zalvono.license.v1.json.JSONLicenseTest.ID;
import static com.zalvono.license.v1.json.JSONLicenseTest.LICENSE;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

public class DefaultFileLicenseSystemTest {
  @TempDir
  Path directory;

  @Test
  public void load_missingOrUnreadableFile() throws Exception {
    DefaultFileLicenseSystem system = new DefaultFileLicenseSystem(LICENSE.id, directory);
    assertNull(system.load());

    Files.writeString(directory.resolve(ID + ".license"), "not json");
    String message = assertThrows(UnexepctedLicenseException.class, system::load).getMessage();
    // The message carries the file name, whether the file exists and its contents, so a bad file
    // can be diagnosed from the message alone.
    assertTrue(message.contains("License file : " + ID + ".license\nFile exists : true"), message);
    assertTrue(message.contains("File contents : not json"), message);
  }

  @Test
  public void store_thenLoadIsRefusedAtSignature() throws Exception {
    Path nested = directory.resolve("licenses");
    // The nested directory does not exist yet, so store has to create it.
    DefaultFileLicenseSystem system = new DefaultFileLicenseSystem(LICENSE.id, nested);
    system.store(LICENSE);

    assertEquals(JSONLicenseGenerator.generate(LICENSE), Files.readString(nested.resolve(ID + ".license")));
    assertEquals("Your license file appears to be corrupt", assertThrows(LicenseException.class, system::load).getMessage());
  }
}
