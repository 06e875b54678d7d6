/*
 * Holds the game's German display strings in a single static key-to-text table. initLabels fills
 * the table and must run before lookups. Until then, and for any key that is absent, getLabel
 * returns the fixed text BAD_LABEL rather than null. Every caller shares the one static Hashtable.
 * A second initLabels call just overwrites each entry with the same value. Besides menu and
 * message text, a few entries hold numbers or hex-style strings that callers must parse
 * themselves.
 */
package hello;

import java.util.Hashtable;

public final class Labels
{
    /**
     * Raw Hashtable mapping String keys to String values. Its methods are synchronized, and
     * getLabel casts each value back to String, so every value put here must be a String.
     */
    private static Hashtable labels = new Hashtable();

    /**
     * Lookup never returns null, because a missing key gives BAD_LABEL, so callers can concatenate
     * or draw the result without a null check. A null key is not guarded, and Hashtable.get throws
     * NullPointerException for it.
     */
    public static final String getLabel( String key )
    {
        String label;
        label = ( String ) labels.get( key );
        // Absent keys, and every key before initLabels has run, land here. For example
        // getLabel("MAIN_MENU") returns BAD_LABEL, because only MAIN_MENU_PLAY and its siblings
        // exist.
        if( label == null )
        {
            label = "BAD_LABEL";
        }
        return label;
    }

    /**
     * Populates the table with every key. put replaces an existing value, so repeated calls leave
     * the same contents. Keys are case-sensitive and must match the strings passed to getLabel
     * exactly.
     */
    public static final void initLabels()
    {
        // Main-menu item texts.
        labels.put( "MAIN_MENU_PLAY", "Neues Spiel" );
        labels.put( "MAIN_MENU_CONTINUE", "Fortsetzen" );
        labels.put( "MAIN_MENU_BEST_RESULTS", "Rekorde" );
        labels.put( "MAIN_MENU_OPTIONS", "Optionen" );
        labels.put( "MAIN_MENU_HELP", "Hilfe" );
        labels.put( "MAIN_MENU_CREDITS", "Authoren" );
        labels.put( "MAIN_MENU_QUIT", "Ende" );
        labels.put( "MAIN_MENU_REPLAYS", "Replays" );

        // The credits text is built from segments joined by '+' characters, with ' --- ' rule
        // segments between groups. The whole string ends with a '+'.
        labels.put( "AUTHORS", " --- " + "+" + "Copyrights (c) 2008" + "+" + "Nordlicht Softworks" + "+" +
                "www.nordlicht.example" + "+" + " --- " + "+" + "sales@nordlicht.example" + "+" + " --- " + "+" );

        // Long help text with the same '+' convention: a single '+' between sentences, '+' '+'
        // between paragraphs, and a '---' segment after each section title. The trailing "+" + ""
        // + "+" + "" adds two more separators with nothing between them, so the text ends in '++'.
        labels.put( "HELP", "Willkommen im Spiel Ski Jumping 3D und wir wünschen viel Spass!" + "+" + "+" + "Darunter findest du Anweisungen, wie man spielen und Skisprungmeister werden soll " + "+" + "+" + "Am Anfang musst du die Spielart wählen. Es gibt fünf Spielarten - Wettbewerb, Weltcup, Training, Wettkampf und Bluetooth-Spiel" + "+" + "+" + "Wettbewerb" + "+" + "---" + "+" + "In der Wettbewerb-Spielart ein oder mehrere Spieler (max. 8) konkurrieren auf einer gewählten Schanze mit anderen Springern, die computergesteuert sind." + "+" + "+" + "Der Wettbewerb besteht aus drei Serien - Qualifikation, Erste Serie und Finalserie." + "+" + "+" + "Weltcup" + "+" + "---" + "+" + "In dieser Spielart ein oder mehrere Spieler (max. 8) spielen alle Weltcup-Wettkämpfe im bestimmten Saison." + "+" + "+" + "Nach der Beendigung der Wettkämpfe können die Wettkämpfer ihre Position in der generellen Klassifizierung des Weltcups prüfen." + "+" + "+" + "Individuelle Wettkämpfe werden ähnlich, wie beim Wettbewerb gespielt, jedoch der erste 15-er der generellen Klassifizierung muss nicht an Qualifikation teilnehmen." + "+" + "+" + "Training" + "+" + "---" + "+" + "Der Wettkämpfer kann in dieser Spielart die Flugtechnik auf der gewählten Schanze üben." + "+" + "+" + "Nach 5 Sprüngen erscheint ein Fenster mit der Statistik der individuellen Sprüngen.  " + "+" + "+" + "Wettkampf" + "+" + "---" + "+" + "In dieser Spielart sind die Regel ähnlich, wie bei der Spielart Wettbewerb, jedoch ohne Teilnahme der computergesteuerten Springer ." + "+" + "+" + "Bluetooth-Spiel" + "+" + "---" + "+" + "Zwei Spieler können zusammen auf individuellen Handys durch Bluetooth spielen. " + "+" + "Einer der Spieler wählt die Rolle eines Servers aus und wartet, bis der Client-Spieler am Spiel teilnimmt. " + "+" + "Dann wählt der Server-Spieler die Schanze aus, auf der das Spiel stattfinden soll und startet das Spiel." + "+" + "+" + "Die Spieler machen Sprünge auf ihren Handys und der Spielablauf wird durch den Server gesteuert." + "+" + "+" + "Spiel unterbrechen und wiederaufnehmen " + "+" + "---" + "+" + "Das Spiel kann in einem beliebigen Moment unterbrochen und später fortgesetzt werden." + "+" + "+" + "Um das Spiel zu unterbrechen, drücke die Funktionstaste Verlassen und bestätige deine Wahl, dann wird der Spielstatus im Telefonspeicher beibehalten." + "+" + "+" + "Unterbrochenes Spiel kann durch die Option Weiter im Hauptmenu des Spiels fortgesetzt werden. " + "+" + "+" + "Steuerung " + "+" + "---" + "+" + "Um zu starten, drücke die Funktionstaste Start, Joystick-Taste oder  Taste 5. " + "+" + "Wenn sich der Springer auf der Flugbahn bewegt, musst du seine Position gemäss den Hilfspfeile im oberen Teil des Bildschirmes regulieren." + "+" + "+" + "Die Positionskorrektur wird mit dem Joystick (nach oben, nach unten) oder mit Tasten 2 und 8 realisiert." + "+" + "Direkt vor dem Absprungtisch musst du abspringen. Das macht man mit Hilfe von Joystick oder der Taste 5." + "+" + "+" + "Um eine lange Weite zu gewinnen, musst du die Neigung des Springers im Flug kontrollieren. " + "+" + "Das macht man mit dem Joystick oder mit der Tasten 4, 6. " + "+" + "Im unteren Teil des Bildschirmes erscheint ein Zeiger, der gegenwärtige und optimale Neigung des Springers zeigt. " + "+" + "Optimal ist, wenn man den Pfeilzeiger in dem grünen Bereich des Schiebers aufhält." + "+" + "+" + "Um zu landen, musst du wieder die Taste 5 oder den Joystick drücken." + "+" + "+" + "Um mit einer Telemark-Aufsprung zu landen, soll die Taste 5 oder der Joystick zweimal gedrückt werden." + "+" + "+" + "Kameraauswahl" + "+" + "---" + "+" + "Das Spiel ermöglicht die Wahl der Kameras, aus der die Spielwelt beobachtet werden kann. " + "+" + "Die Kameras werden mit der Tasten 7 und 9 ausgewählt. Mit dieser Tasten wählt man die Hauptkamera aus." + "+" + "+" + "In bestimmten Situationen (z.B. vor dem Start oder während der Ergebnispräsentation) schaltet sich das Spiel auf programmierte Kameras um, die am besten zeigen, was gerade auf der Spielszene passiert." + "+" + "+" + "Die besten Ergebnisse" + "+" + "---" + "+" + "Rekorde der individuellen Schanzen können nach der Auswahl der Option Deine Rekorde im Fenster Rekorde und dann nach der Auswahl einer bestimmten Schanze angeschaut werden." + "+" + "+" + "Deine beste Resultate kannst du auf dem Globalserver nach der Auswahl der Option Synchronisiere im Rekordmenü publizieren." + "+" + "+" + "Weltrekorde können durch die Auswahl der Option Weltweit im Fenster Rekorde und dann durch die Anzeige einer bestimmten schanze geprüft werden." + "+" + "+" + "Spielkonfiguration" + "+" + "---" + "+" + "Um das Spiel nach deinen Wünschen zu konfigurieren, wähle Optionen im Hauptmenu aus. Du kannst hier Musik oder Toneffekte während des Spieles ein- oder ausschalten." + "+" + "+" + "Es ist auch möglich, die Graphikqualität, Fenstergrösse und Modus (einfach oder normal) auszuwählen." + "+" + "+" + "Im einfachen Modus springt der Springer  auf dem Absprungtisch und landet auf dem Aufsprung automatisch." + "+" + "+" + "Um das Funktionieren des Spiels beim begrenzten Handyspeicher zu ermöglichen, kannst du die Option Minimalgraphik auswählen. In diesem Modus ändert sich die Schanzenszenerie nicht und nur ein Springeranzug ist zugänglich." + "+" + "+" + "Anmerkungen" + "+" + "---" + "+" + "Im Spielmodus Einfach werden keine Rekorde aufgenommen." + "+" + "+" + "Je bessere Graphikqualität, desto kleinere Animationsflüssigkeit, was erzielte Resultate beeinflussen kann. " + "+" + "" + "+" + "" );

        labels.put( "SPLASH_WAIT", "Bitte warten" );
        labels.put( "RESULTS_WAIT", "Bitte warten. Die Serie wird gespielt." );
        labels.put( "ARCADE_SKIP", "Überspringen mit der Taste 'nach unten'" );
        labels.put( "EDIT_PLAYERS_DEFAULT_PLAYER", "Spieler" );
        labels.put( "EDIT_PLAYERS_NUM_PLAYERS", "Anzahl der Spieler:" );
        labels.put( "EDIT_PLAYERS_BACK", "Zurück" );
        labels.put( "EDIT_PLAYERS_START_GAME", "Start" );
        labels.put( "EDIT_PLAYERS_EDIT_HEADER", "Spielername eingeben" );
        // Hill display names. HILL_ID_OBERSTDORF and HILL_ID_OBERSTDORF2 map to the same text, so
        // only the key tells those two entries apart.
        labels.put( "HILL_ID_KUUSAMO", "Kuusamo" );
        labels.put( "HILL_ID_TRONDHEIM", "Trondheim" );
        labels.put( "HILL_ID_PRAGELATO", "Pragelato" );
        labels.put( "HILL_ID_ENGELBERG", "Engelberg" );
        labels.put( "HILL_ID_OBERSTDORF", "Oberstdorf" );
        labels.put( "HILL_ID_GAPA", "Ga-Pa" );
        labels.put( "HILL_ID_INNSBRUCK", "Innsbruck" );
        labels.put( "HILL_ID_BISCHOFSHOFEN", "Bischofshofen" );
        labels.put( "HILL_ID_BAD_MITTERNDORF", "Bad Mitterndorf" );
        labels.put( "HILL_ID_ZAKOPANE", "Zakopane" );
        labels.put( "HILL_ID_VANCOUVER", "Vancouver" );
        labels.put( "HILL_ID_SAPPORO", "Sapporo" );
        labels.put( "HILL_ID_WILLINGEN", "Willingen" );
        labels.put( "HILL_ID_KLINGENTHAL", "Klingenthal" );
        labels.put( "HILL_ID_OBERSTDORF2", "Oberstdorf" );
        labels.put( "HILL_ID_LAHTI", "Lahti" );
        labels.put( "HILL_ID_KUOPIO", "Kuopio" );
        labels.put( "HILL_ID_LILLEHAMMER", "Lillehammer" );
        labels.put( "HILL_ID_VIKERSUND", "Vikersund" );
        labels.put( "HILL_ID_PLANICA", "Planica" );

        // Begins with a space so it can follow a number directly, e.g. "120" +
        // getLabel("HILL_SIZE") gives "120 K".
        labels.put( "HILL_SIZE", " K" );
        labels.put( "HILL_RECORD", "Schanzenrekord!" );
        labels.put( "GAME_TYPE_COMPETITION", "Wettbewerb" );
        labels.put( "GAME_TYPE_CHAMPIONSHIPS", "Weltcup" );
        labels.put( "GAME_TYPE_TRAINING", "Training" );
        labels.put( "GAME_TYPE_ARCADE", "Wettkampf" );
        labels.put( "GAME_TYPE_BLUETOOTH", "Bluetooth-Spiel" );
        labels.put( "BLUETOOTH_MODE_CLIENT", "Spiel erstellen" );
        labels.put( "BLUETOOTH_MODE_SERVER", "Am Spiel teilnehmen" );
        labels.put( "BLUETOOTH_JOINING_GAME", "Warte auf Server ... " );
        labels.put( "BLUETOOTH_NO_CLIENTS", "Nicht gefunden " );
        labels.put( "BLUETOOTH_SEARCHING_CLIENTS", "Suche nach Spieler ..." );
        labels.put( "BLUETOOTH_UNAVAILABLE", "Verbindung fehlgeschlagen! " );
        labels.put( "BLUETOOTH_UNAVAILABLE_SERVER", "Verbindungsfehler " );
        // Ends with a space so a count can be appended directly; with 2 this reads "Anzahl der
        // aktiven Spieler: 2".
        labels.put( "BLUETOOTH_NO_PLAYERS_READY", "Anzahl der aktiven Spieler: " );
        labels.put( "BT_IS_ON", "Bluetooth einschalten!" );

        labels.put( "YES", "Ja" );
        labels.put( "NO", "Nein" );
        labels.put( "ACCEPT", "Bestätigen" );
        labels.put( "CANCEL", "Unterbrechen" );
        labels.put( "BACK", "Zurück" );
        // Soft-button labels carry a trailing space. SOFT_BUTTON_BACK therefore differs from BACK
        // by that space even though the word is the same, so the two keys are not interchangeable
        // where exact text matters.
        labels.put( "SOFT_BUTTON_BACK", "Zurück " );
        labels.put( "SOFT_BUTTON_SELECT", "Auswählen " );
        labels.put( "SOFT_BUTTON_EXIT", "Verlassen " );
        labels.put( "SOFT_BUTTON_NEXT", "Weiter " );
        labels.put( "SOFT_BUTTON_START", "Start " );
        labels.put( "SOFT_BUTTON_NEXTSERIE", "Ignoriere Computerspr\u00fcnge  " );
        labels.put( "SOFT_BUTTON_REPEAT", "Wiederholen " );

        // Abbreviated column headings. RESULTS_POINTS and RESULTS_POINTS_SHORT differ only in the
        // capital letter.
        labels.put( "RESULTS_DISTANCE", "Wei." );
        labels.put( "RESULTS_POINTS", "Pkt." );
        labels.put( "RESULTS_POINTS_SHORT", "pkt." );
        // Not display text: the value is a number kept as a string, so the caller has to parse it.
        // If the key were missing, Integer.parseInt would throw NumberFormatException on the
        // BAD_LABEL fallback.
        labels.put( "SCREEN_POS_X", "130" );

        // These five keys all hold the same hex-style string rather than text. Any parsing has to
        // cope with the '0x' prefix, which Integer.parseInt does not accept and Integer.decode
        // does.
        labels.put( "DEFAULT_COLOR", "0x00ff4080" );
        labels.put( "PLAY_MUSIC", "0x00ff4080" );
        labels.put( "PLAY_SOUNDS", "0x00ff4080" );
        labels.put( "DRAW_TEXTURES", "0x00ff4080" );
        labels.put( "DRAW_CEILINGS", "0x00ff4080" );

        // Result headings numbered in the key suffix: 0 for qualification, 1 and 2 for the two
        // series. A caller holding serie number n can build the key as "SCOMP_RESULTS_" + n.
        labels.put( "SCOMP_RESULTS_0", "Qualifikationsergebnisse" );
        labels.put( "SCOMP_RESULTS_1", "Ergebnisse der 1. Serie" );
        labels.put( "SCOMP_RESULTS_2", "Ergebnisse der 2. Serie" );
        labels.put( "TRAINING_RESULTS", "Deine Ergebnisse" );
        labels.put( "CHAMP_RESULTS", "Generelle Klassifizierung" );

        // Short forms of the headings above, keyed by appending _SHORT. The TRAINING_RESULTS and
        // CHAMP_RESULTS keys follow the same suffix pattern.
        labels.put( "SCOMP_RESULTS_0_SHORT", "Qualifikation" );
        labels.put( "SCOMP_RESULTS_1_SHORT", "1. Serie" );
        labels.put( "SCOMP_RESULTS_2_SHORT", "2. Serie" );
        labels.put( "TRAINING_RESULTS_SHORT", "Ergebnisse" );
        labels.put( "CHAMP_RESULTS_SHORT", "WC-Punkte" );
        labels.put( "BEST_RESULTS_NOT_SET", "Nicht gesetzt" );
        // BEST_RESULTS_HOLDER and BEST_RESULT hold identical text under different keys.
        labels.put( "BEST_RESULTS_HOLDER", "Rekordhalter: " );
        labels.put( "BEST_RESULTS_HILL", "Schanze: " );
        labels.put( "BEST_RESULTS_HILL_SIZE", "K-Punkt: " );
        labels.put( "BEST_RESULTS_DISTANCE", "Weite: " );
        labels.put( "BEST_RESULT", "Rekordhalter: " );
        labels.put( "RECORDS_LOCAL", "Lokal" );
        labels.put( "RECORDS_WORLDWIDE", "Weltweit" );
        // RECORDS_SYNCHRONIZE and RECORDS_SYNCHRONIZING differ only by a trailing space.
        labels.put( "RECORDS_SYNCHRONIZE", "Synchronisiere" );
        labels.put( "RECORDS_SYNCHRONIZING", "Synchronisiere " );
        labels.put( "RECORDS_SYNCHRONIZED", "Fertig! " );
        labels.put( "RECORDS_SYNCHRONIZATION_FAILED", "Fehlgeschlagen! " );
        labels.put( "RECORDS_CONFIGURE", "Einstellungen" );
        labels.put( "NETCONFIG_HEADER", "Interneteinstellungen" );
        labels.put( "NETCONFIG_URL", "URL-Adresse" );
        labels.put( "NETCONFIG_USERNAME", "Login" );
        labels.put( "NETCONFIG_PSWD", "Passwort" );
        labels.put( "NETCONFIG_CODE", "Kampfkode" );
        labels.put( "RECORDS_LOADING", "Datentransfer ..." );
        labels.put( "RECORDS_LOADING_FAILED", "Verbindung fehlgeschlagen!" );
        labels.put( "WEATHER_PREC", "Niederschlag:" );
        labels.put( "WEATHER_TEMP", "Temperatur:" );
        labels.put( "WEATHER_SNOW", "Schnee" );
        labels.put( "QUALIFICATIONS", "Qualifikation" );
        labels.put( "SERIE", "Serie" );
        labels.put( "ABORT_GAME_HEADER", "Spiel angehalten ...." );
        labels.put( "ABORT_GAME_TEXT", "Willst du zum Spielmenu zurückkommen?" );
        // Options come in _ON/_OFF pairs holding one full label per state. The caller picks the
        // key from the current setting instead of appending a state word.
        labels.put( "OPTIONS_SOUND_ON", "Ton: ein" );
        labels.put( "OPTIONS_SOUND_OFF", "Ton: aus" );
        labels.put( "OPTIONS_MUSIC_ON", "Musik: ein " );
        labels.put( "OPTIONS_MUSIC_OFF", "Musik: aus " );
        labels.put( "EASY_MODE_ON", "Spielmodus: Einfach" );
        labels.put( "EASY_MODE_OFF", "Spielmodus: Normal" );
        labels.put( "TREES_ON", "Bäume: ein" );
        labels.put( "TREES_OFF", "Bäume: aus" );
        labels.put( "BUILDINGS_ON", "Gebäuden: ein" );
        labels.put( "BUILDINGS_OFF", "Gebäuden: aus" );
        labels.put( "SNOW_ON", "Niederschlag: ein" );
        labels.put( "SNOW_OFF", "Niederschlag: aus" );
        labels.put( "MIN_GRAPHICS_ON", "Graphik: Minimal" );
        labels.put( "MIN_GRAPHICS_OFF", "Graphik: Normal" );

        labels.put( "TRAINEE_NAME", "Lehrling" );

        // Three-letter country codes. The key suffix does not always equal the value, e.g.
        // COUNTRY_SHORT_NIE gives GER and COUNTRY_SHORT_WLO gives ITA, so the code must come from
        // the lookup, not from the key.
        labels.put( "COUNTRY_SHORT_POL", "POL" );
        labels.put( "COUNTRY_SHORT_NOR", "NOR" );
        labels.put( "COUNTRY_SHORT_AUS", "AUT" );
        labels.put( "COUNTRY_SHORT_SUI", "SUI" );
        labels.put( "COUNTRY_SHORT_NIE", "GER" );
        labels.put( "COUNTRY_SHORT_FIN", "FIN" );
        labels.put( "COUNTRY_SHORT_ROS", "ROS" );
        labels.put( "COUNTRY_SHORT_CZE", "CZE" );
        labels.put( "COUNTRY_SHORT_SLO", "SLO" );
        labels.put( "COUNTRY_SHORT_JAP", "JPN" );
        labels.put( "COUNTRY_SHORT_WLO", "ITA" );
        labels.put( "COUNTRY_SHORT_SZW", "SWE" );
        labels.put( "COUNTRY_SHORT_KAZ", "KAZ" );
        labels.put( "COUNTRY_SHORT_FRA", "FRA" );
        labels.put( "COUNTRY_SHORT_KOR", "KOR" );
        labels.put( "COUNTRY_SHORT_BIA", "BLR" );
        labels.put( "COUNTRY_SHORT_KAN", "CAN" );
        labels.put( "COUNTRY_SHORT_EST", "EST" );
    }
}
