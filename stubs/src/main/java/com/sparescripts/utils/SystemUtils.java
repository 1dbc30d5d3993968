/* Stand-in for com.sparescripts.utils.SystemUtils, an outside utility library that no registry serves:
   the machine's hardware UUID and computer name. */
package com.sparescripts.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class SystemUtils {

    /** The machine's UUID as the operating system reports it, or null when it cannot be read. */
    public static String getSystemUUID() {
        String os = System.getProperty("os.name", "").toLowerCase();
        if (os.contains("win")) {
            String out = run("powershell", "-NoProfile", "-Command",
                    "(Get-CimInstance -Class Win32_ComputerSystemProduct).UUID");
            return out == null || out.isBlank() ? null : out.trim();
        }
        if (os.contains("mac")) {
            String out = run("ioreg", "-rd1", "-c", "IOPlatformExpertDevice");
            if (out != null) {
                for (String line : out.split("\n")) {
                    if (line.contains("IOPlatformUUID")) {
                        String[] parts = line.split("\"");
                        if (parts.length >= 4)
                            return parts[3];
                    }
                }
            }
            return null;
        }
        for (String file : new String[] { "/sys/class/dmi/id/product_uuid", "/etc/machine-id", "/var/lib/dbus/machine-id" }) {
            try {
                String value = Files.readString(Path.of(file), StandardCharsets.UTF_8).trim();
                if (!value.isEmpty())
                    return value;
            } catch (IOException | SecurityException e) {
                // not readable here, try the next source
            }
        }
        return null;
    }

    /** The computer's host name. */
    public static String getComputerName() {
        String name = System.getenv("COMPUTERNAME");
        if (name == null || name.isBlank())
            name = System.getenv("HOSTNAME");
        if (name == null || name.isBlank()) {
            try {
                name = InetAddress.getLocalHost().getHostName();
            } catch (IOException e) {
                name = "";
            }
        }
        return name;
    }

    private static String run(String... command) {
        try {
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            StringBuilder sb = new StringBuilder();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null)
                    sb.append(line).append('\n');
            }
            process.waitFor();
            return sb.toString();
        } catch (IOException e) {
            return null;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }
    }
}
