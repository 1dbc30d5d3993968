/* Stand-in for com.sparescripts.swing.components.flatlaf.TEDatePicker, an outside Swing widget library that no registry serves:
   the LGoodDatePicker date picker with its field, calendar and button in the colours of the current
   FlatLaf theme. */
package com.sparescripts.swing.components.flatlaf;

import java.awt.Color;

import javax.swing.JButton;
import javax.swing.UIManager;

import com.github.lgooddatepicker.components.DatePicker;
import com.github.lgooddatepicker.components.DatePickerSettings;
import com.github.lgooddatepicker.components.DatePickerSettings.DateArea;

public class TEDatePicker extends DatePicker {

    private static final long serialVersionUID = 1L;

    public TEDatePicker(DatePickerSettings settings) {
        super(themed(settings));
        JButton b = getComponentToggleCalendarButton();
        b.setText("");
        b.setIcon(new CalendarIcon());
    }

    private static DatePickerSettings themed(DatePickerSettings s) {
        Color field = UIManager.getColor("TextField.background");
        Color text = UIManager.getColor("TextField.foreground");
        Color panel = UIManager.getColor("Panel.background");
        Color label = UIManager.getColor("Label.foreground");
        Color accent = UIManager.getColor("Component.accentColor");
        Color sel = UIManager.getColor("List.selectionBackground");
        Color selText = UIManager.getColor("List.selectionForeground");
        Color disabled = UIManager.getColor("TextField.disabledBackground");
        set(s, DateArea.TextFieldBackgroundValidDate, field);
        set(s, DateArea.TextFieldBackgroundDisabled, disabled);
        set(s, DateArea.DatePickerTextValidDate, text);
        set(s, DateArea.BackgroundOverallCalendarPanel, panel);
        set(s, DateArea.BackgroundMonthAndYearMenuLabels, panel);
        set(s, DateArea.BackgroundMonthAndYearNavigationButtons, panel);
        set(s, DateArea.BackgroundTodayLabel, panel);
        set(s, DateArea.BackgroundClearLabel, panel);
        set(s, DateArea.BackgroundTopLeftLabelAboveWeekNumbers, panel);
        set(s, DateArea.CalendarBackgroundNormalDates, field);
        set(s, DateArea.CalendarTextNormalDates, text);
        set(s, DateArea.CalendarTextWeekdays, label);
        set(s, DateArea.CalendarTextWeekNumbers, label);
        set(s, DateArea.TextMonthAndYearMenuLabels, label);
        set(s, DateArea.TextMonthAndYearNavigationButtons, label);
        set(s, DateArea.TextTodayLabel, label);
        set(s, DateArea.TextClearLabel, label);
        set(s, DateArea.CalendarBackgroundSelectedDate, sel);
        set(s, DateArea.CalendarBorderSelectedDate, accent != null ? accent : sel);
        set(s, DateArea.BackgroundCalendarPanelLabelsOnHover, sel);
        set(s, DateArea.TextCalendarPanelLabelsOnHover, selText);
        return s;
    }

    private static void set(DatePickerSettings s, DateArea area, Color color) {
        if (color != null) s.setColor(area, new Color(color.getRGB(), true));
    }

    /** A small calendar drawn in the button's text colour. */
    private static class CalendarIcon implements javax.swing.Icon {
        @Override
        public void paintIcon(java.awt.Component c, java.awt.Graphics g, int x, int y) {
            g.setColor(c.getForeground());
            g.drawRect(x + 1, y + 3, 12, 10);
            g.fillRect(x + 1, y + 3, 13, 3);
            g.drawLine(x + 4, y + 1, x + 4, y + 3);
            g.drawLine(x + 10, y + 1, x + 10, y + 3);
            for (int r = 0; r < 2; r++) {
                for (int col = 0; col < 3; col++) {
                    g.fillRect(x + 3 + col * 4, y + 8 + r * 3, 2, 2);
                }
            }
        }

        @Override
        public int getIconWidth() {
            return 15;
        }

        @Override
        public int getIconHeight() {
            return 15;
        }
    }
}
