package example;

import java.nio.file.Path;
import java.util.UUID;

/**
 * Does a host product's part, and no more: wires a LicenseModule, prints what the provider gives and
 * closes it.
 *
 * <pre>
 * v1 &lt;serverURL&gt; &lt;directory&gt; &lt;licenseId&gt;
 * v2 &lt;serverURL&gt; &lt;directory&gt;
 * </pre>
 */
public class Example {
  public static void main(String[] args) {
    // Anything other than "v1" runs the v2 module, which needs no license id; v1 needs a fourth
    // argument.
    if (args[0].equals("v1")) {
      V1Module.run(args[1], Path.of(args[2]), UUID.fromString(args[3]));
    } else {
      V2Module.run(args[1], Path.of(args[2]));
    }
  }
}
