package com.renmenex.helpers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's data file format: what AesCipher encrypts with a key and salt, it decrypts back. */
@RunWith(RobolectricTestRunner.class)
public class AesCipherTest {

  @Test
  public void encryptedStreamDecryptsBack() throws Exception {
    byte[] plain = "CREATE TABLE Units (UnitID INTEGER);".getBytes(StandardCharsets.UTF_8);
    ByteArrayOutputStream encrypted = new ByteArrayOutputStream();
    new AesCipher("frBE202612160001", "Products").encryptStream(new ByteArrayInputStream(plain), encrypted);
    assertFalse(Arrays.equals(plain, encrypted.toByteArray()));

    InputStream in = new AesCipher("frBE202612160001", "Products")
        .decryptStream(new ByteArrayInputStream(encrypted.toByteArray()));
    ByteArrayOutputStream back = new ByteArrayOutputStream();
    byte[] buffer = new byte[64];
    for (int n; (n = in.read(buffer)) > 0; ) {
      back.write(buffer, 0, n);
    }
    assertArrayEquals(plain, back.toByteArray());
  }
}
