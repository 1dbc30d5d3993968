/*
 * Holds the two strings that initializeLicense hands to the License constructor, the envelope as
 * the third argument and envelopeKey as the fourth, after productKey and the version text. Both
 * are public, non-final instance fields with initial values, so every new Envelope starts with the
 * same pair, but any holder can overwrite either before it is passed on. Only the two fields
 * exist, and nothing in the class reads or changes them.
 */
package com.welreria.ecable.softwarekey;

/**
 * Envelope data and envelope key for the SoftwareKey license
 */
public class Envelope {
    /**
     * Read once per initializeLicense call, right after a new Envelope is built; the License
     * object receives it alongside envelope, and the two are never passed separately.
     */
    public String envelopeKey = "6r0emKtK+wk5d4hRyCnuqC9qZidiR3aTV9OIu2Apyx+S5k8eqRb+6GjMsCM/SY9L";
    /**
     * Passed unchanged as the License constructor's envelope argument; replacing it without also
     * replacing envelopeKey gives License a pair that was not supplied together.
     */
    public String envelope = "pGelBLrsNFsxyH0A2xMeZA24WIaY/tb1E9f7UFF4GVJZmi10sGlG9Q4WBI99Ueria0YrcVYE7LIq1KLVd7VH7XT4St5XOKW53ucyTmZJ94r+MQpvxRK/rXWnYjUSf2tNzWEtvwLgQdCWZ1QMmVlbg9vVPZdOhVGMdG0n3+ME+cRXKqtopUkYQ2ncpqFiy6TFqAsO0jC9F02BVqqSBhD/e9sQ2r2tSbCnYJYI0SMksV0uaSAiuigejrITN3ttJgNXDO8MTiH7Q4MVi6cfuuu/f00vGNmoXkiYWUavKOfJuU4K+nafqm1N60wdiZM6UtsE7hcdURBCJT9XJLAAhxQjrsoU7ZKHc81UbJfHtI0oi2NegrP14caX1TxqDzLu5CgnqnvrJ7+OESbr13I/NKGxwgF14he//MDl3aAUz5yaPs+qjtfeVdWdc9oVxA3FQtceyBgr9EdD+Ur6ECosPAm6Tu50yUGqqTS/I4YCDuuk6clBcNtwZHM291OKT7DG7NLwNTWaUguVFxARK/UoRFkL17vzY2j3LBHWIBesJ6hLiG2ByGnR1FYzxu9R4Iz0iYi8+0m1S18c5Y465H1W3mwARWe297eLESdxR1X/B1h913Gkks8p8B80B4piiMt+wS7/3uo4yJq1VI6tccA4FUGRGEOpXLBGbss7BjPtPuCz4V3dDzWo/SGI5IdeCz3VWzmGmN/9JZK8WtmBPH3ubnfgXfQsAdBsiofOxavv5p5Um+GeV/s6GjcgRJDDTRMfTed3tYdFCaxN7+4oqHiWwhT5VIdIu3yBocQv93KHptuKpxEWeJHMHyTL7DLCtGeIegXnKiG17lvFH5V3wZXy3ueO2rQqt3dU5B+tCv9SsXPmSk2KesDBV2/L37N0DmoQI0v01iAyPRCCAFa74SEnVWGWSJrJ5iR4qv7ob8jY9v69cGcjyK3fWtjar2Ik7kuW6aw8045JuiQ+MjS3318oc0ZvW3/XLxk8CKRxeRYE+1AMskablM1rLeVn+5wYm27OG7TVqiz3/WgcCeh993o8eLJ1U/BLel3fQb3jQGKYoXzXtrIwDCEfN2mZDaMduuJ51d3iz/fuXpCYVg3wLst73qmTby8SWfwAipiuwyJVYqXdoJrI3DFBUKF31OoJzMf1keyXGMEmD3Qk0D0EMXWh9EslU+TvJ75wy4rfm37vWx8CkSRKJMzilu/ZFh1pUQ969G1jtm5O/gvvkaSdGHEQhZlWECuOTCQY13arV91wkbXMlDysqHreKQMhuexRw9yixTs9r5dcT1ZZo4GlrvF4seN8rOp7nqC1K+mUbo4L2zGIkUYK+BI8MH9fKt5u7+EcQ+qjX4C9PnKUxDn0YrIaRFrc9nHxJ+40w5O4ZQT8LErcDHczvtwmnsjBlsk8iJOYoQObV6RyQP/2X4jTMpDVphIEvsFK7/mtYnUi1jEsrDUEPTEqK9/ZW3cDeCefd5L6gQH8EI/scFRUXl6BcbkSt131aOAJBrdqvISdHYymS7jhY9HiSv7OHI8UHjsWMKbcNwGJIj/EmJ9QzyH2yGyZAtDmMkdJcgi0wcuswWSK17simKhLp/ya0ddp6ai4ssO8Y9RDTAm1xuCq2i3+yxZBfSd4nxtJBgysBM89OdZCSXfRpHD8bLB008ctSjXRuwZxFcvhPJEjbd4TPOJ7XaAqF1+hv6sbEGtOu0txdmwmqQXay0vi0GILUWYUsUmLt8YdGSTAQHtX2cRPoBJaaozUNCPx6OzL7HwP0PMzAH/bq2KnVNaEC1p58zoJRvnqU7u3BVmeUy7h2luDwHp1CYilYyYCSayVyGdxQIyMbtMH84yIPH0j7Vk940K5QZFwqpaRkWMAT6KaGZb55Xo8V0l3ThqETJOd4zUNiIlEyR7gz7cjzwQSSMfR9ZrtCy7RS3Tl4jI4saIKLpDgFnCZrlsT7hsMrRN9OIBtRMp2VJmRRPKylo5l88epOalJKDq0v/C1pNIZe7eexpJgE5sFETFmL2nC4AiAKrN7/YxI+GFe12omTSL/aZpA63r6YTk2+izrMsz7xAhfRU9sDSt2QWg/myaLdLI0XlmKomdD9tXn5H8++qTiMLaAoHb8ZbSH+dESQly9XBavAEDVtGwvaz1SxmiRnw==";
}
