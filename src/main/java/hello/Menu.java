package hello;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Base list menu. items and itemColors are parallel vectors and change together only through
 * addItem and clearItems.
 */
public abstract class Menu extends BaseScreen
{
	/** Пункты меню */
	protected Vector items = new Vector < Object > ();
	/** Цвета пунктов меню */
	private Vector itemColors = new Vector < Object > ();
	/** Цвет выбранной строки */
	private int highlightColor = 0xFFFF0000;
	/** Индекс текущей позиции в меню */
	protected int selectedIndex = 0;

	// индекс верхнего видимого пункта в списке
	protected int topIndex = 0;
	// индекс нижнего видимого пункта в списке
	protected int bottomIndex = 0;
	// 1 - центрированный
	// иначе - по левому краю
	private int layoutMode = 1;

	public Menu()
	{
		try
		{
			Image.createImage("/scrollBarAxes.png");
		}
		catch (Exception exc)
		{
		}
	}

	/** Навигация вверх */
	protected final void moveUp()
	{
		// Steps one extra row when the row above is a separator, and one more when that row has
		// colorDisabled. Both tests look at the same row.
		int incrementFactor = 1;
		/** Если не первый элемент меню */
		if (selectedIndex > 0)
		{
			/** Проверка: строка-разделитель или недоступная строка-подсказка */
			if (isSeparator(selectedIndex - 1))
			{
				incrementFactor++;
			}

			if (isDisabled(selectedIndex - 1))
			{
				incrementFactor++;
			}

			selectedIndex -= incrementFactor;

			/** Если выбранный пункт выше видимой области */
			if (selectedIndex < topIndex)
			{
				// The visible window moves by the same step. If it passes 0 it is pulled back to
				// start at 0 and keeps its size.
				topIndex -= incrementFactor;
				bottomIndex -= incrementFactor;

				if (topIndex < 0)
				{
					bottomIndex += -1 * topIndex;
					topIndex = 0;
				}
			}
		}
	}

	/** Навигация вниз */
	protected final void moveDown()
	{
		int incrementFactor = 1;
		int itemsSize = items.size();
		/** Если не последний пункт */
		if (selectedIndex < itemsSize - 1)
		{
			if (isSeparator(selectedIndex + 1))
			{
				incrementFactor++;
			}

			if (isDisabled(selectedIndex + 1))
			{
				incrementFactor++;
			}

			selectedIndex += incrementFactor;

			/** Если выбранный пункт ниже видимой области */
			if (selectedIndex >= bottomIndex)
			{
				topIndex += incrementFactor;
				bottomIndex += incrementFactor;
			}
		}
	}

	public final void paintContent(Graphics graphics)
	{
		int fontHeight = font.getHeight();
		graphics.setFont(font);
		graphics.setClip(posX + insetLeft, posY + insetTop, innerWidth, innerHeight);
		// Centres the list vertically: all items when they fit, otherwise the visible window.
		// Example: innerHeight 200 with 5 items of 20 px gives (200-100)/2 = 50.
		int adjustedY = innerHeight - items.size() * fontHeight;

		if (adjustedY < 0)
		{
			adjustedY = innerHeight - (bottomIndex - topIndex) * fontHeight;
		}

		adjustedY /= 2;

		for (int row_i = topIndex; row_i < bottomIndex && row_i < items.size(); row_i++)
		{
			String label = (String)items.elementAt(row_i);
			int color = ((Integer)itemColors.elementAt(row_i)).intValue();

			if (row_i == selectedIndex)
			{
				color = highlightColor;
			}

			int y = adjustedY + (posY + insetTop) + (row_i - topIndex) * fontHeight;

			// Separators are recognised by their label text, so any item labelled "- - -" is drawn
			// as a line.
			if (label.compareTo("- - -") == 0)
			{
				// Горизонтальный разделитель
				graphics.setColor(colorDisabled);
				graphics.drawLine(posX + insetLeft + innerWidth / 3, y + fontHeight / 2,
					posX + insetLeft + 2 * innerWidth / 3, y + fontHeight / 2);
			}
			else if (layoutMode == 1)
			{
				drawShadowedText(graphics, label, (2 * (posX + insetLeft) + innerWidth) / 2, y, Graphics.TOP | Graphics.HCENTER, color);
			}
			else
			{
				drawShadowedText(graphics, label, posX + insetLeft, y, Graphics.TOP | Graphics.LEFT, color);
			}
		}

		graphics.setClip(0, 0, screenManager.getWidth(), screenManager.getHeight());
	}

	// нужно рассчитать ширину
	public final void init()
	{
		// Uses the largest font whose widest label plus two spaces fits in innerWidth, falling back
		// to small. It measures the current items, so it must run after they are added. It also
		// resets the selection to the top and sizes the window to innerHeight / font height.
		width = Skoki3D.menuWidth;
		height = Skoki3D.menuHeight;
		insetLeft = Skoki3D.menuFrameThickness;
		innerWidth = width - Skoki3D.menuFrameThickness * 2;
		insetTop = Skoki3D.menuFrameThickness;
		innerHeight = height - Skoki3D.menuFrameThickness * 2;
		Font[] fontList = new Font[3];
		int[] fontsWidthList =
		{
			0, 0, 0
		};
		fontList[0] = Font.getFont(0, 0, Font.SIZE_SMALL);
		fontList[1] = Font.getFont(0, 0, Font.SIZE_MEDIUM);
		fontList[2] = Font.getFont(0, 0, Font.SIZE_LARGE);

		for (int row_i = 0; row_i < items.size(); row_i++)
		{
			String label = (String)items.elementAt(row_i);

			for (int j = 0; j < 3; j++)
			{
				int width = fontList[j].stringWidth(label + "  ");

				if (width > fontsWidthList[j])
				{
					fontsWidthList[j] = width;
				}
			}
		}

		int dj = 0;

		if (fontsWidthList[2] < innerWidth)
		{
			dj = 2;
		}
		else if (fontsWidthList[1] < innerWidth)
		{
			dj = 1;
		}
		font = fontList[dj];
		topIndex = 0;
		selectedIndex = 0;
		bottomIndex = innerHeight / font.getHeight();
	}

	public abstract void onItemSelected(int index);

	protected void onSelect()
	{
	}

	protected void onBack()
	{
	}

	public final void clearItems()
	{
		items.removeAllElements();
		itemColors.removeAllElements();
	}

	/** Добавить пункт меню */
	public final void addItem(String label, int color)
	{
		items.addElement(label);
		itemColors.addElement(new Integer(color));
	}

	/** Проверка: строка-разделитель */
	protected final boolean isSeparator(int index)
	{
		String s2;
		if ((s2 = (String)items.elementAt(index)).compareTo("- - -") == 0)
		{
			return true;
		}

		return false;
	}

	/** Проверка: недоступная строка-подсказка */
	protected final boolean isDisabled(int index)
	{
		Integer color = (Integer)itemColors.elementAt(index);

		if (BaseScreen.colorDisabled == color.intValue())
		{
			return true;
		}

		return false;
	}

	/** Добавить горизотальный разделитель */
	protected final void addSeparator()
	{
		addItem("- - -", 0xFFFFB0B0);
	}

	/** Перехватчик нажатия клавиш */
	protected final void onKeyPressed(int keyCode)
	{
		switch (keyCode)
		{
			/** Навигация вверх */
			case Canvas.UP:
				moveUp();
				break;

				/** Навигация вниз */
			case Canvas.DOWN:
				moveDown();
				break;

				/** Кнопка подтверждения */
			case Canvas.FIRE:
				if (selectedIndex != -1)
				{
					onItemSelected(selectedIndex);
				}
				break;
		}
	} //: onKeyPressed
}
