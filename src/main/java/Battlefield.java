/*
 * Holds every unit of the battle in six rows of sprite slots, loads per-type data from a packed
 * resource, and runs spawning, collision, combat and drawing over those slots. Row 0 has a single
 * sprite for the player, and the loops over all rows skip its empty slots. Each tick updateUnits
 * advances live sprites and handleTurn pairs rows for checkCollision, which builds hit boxes from
 * the type data and hands the first overlap to resolveCombat for damage, scoring and mission
 * callbacks. loadObjects must run before any spawn or collision, since those read objectTypes by
 * type index without a null check.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

public class Battlefield
{
	/**
	 * Scratch record for loadObjects, sized to one type record.
	 */
	byte[]			buffer;
	/**
	 * Loop counter shared by the constructor, loadObjects, findFreeUnit and the spawn methods; it
	 * is a field, so one of those loops must not run inside another.
	 */
	int				index;
	int				typeCount;
	int				loopIndex;
	int				tileCount;
	/**
	 * Per-type data indexed by a sprite's typeIndex; an entry stays null when its record has
	 * stateP zero or when loading stopped before reaching it.
	 */
	CellData[]		objectTypes			= new CellData[Game.objLimit];
	/**
	 * Both names refer to the same array object as objectTypes, not to copies.
	 */
	CellData[]		cells				= objectTypes, actorGroups = objectTypes;
	/**
	 * A slot is free when its alive is 0; in row 0 only slot 0 gets a sprite, the rest stay null.
	 */
	Sprite[][]		units				= new Sprite[6][Game.unitsPerSide];
	Sprite[][]		grid				= units, actors = units, spriteGrid = units;
	SpriteCache		helper				= new SpriteCache();
	SpriteCache		bankSet				= helper;
	/**
	 * Index of the last sprite findFreeUnit returned, read back through foundSlot.
	 */
	byte			slot;
	/**
	 * left and right hold the first interval tested in boxesOverlap and top and bottom the second,
	 * whatever their names say.
	 */
	int				left;
	int				right;
	int				top;
	int				bottom;
	int				halfWidth;
	int				halfHeight;
	boolean			hit					= false;
	int				attackerType;
	int				defenderType;
	int				attackX;
	int				attackY;
	int				hitOffsetX;
	int				hitOffsetY;
	int				targetX;
	int				targetY;
	int				targetOffsetX;
	int				targetOffsetY;
	/**
	 * Separate from index so moveUnits' scan survives the calls it makes.
	 */
	int				scanIndex;
	int				spawnCol			= 0;
	int				spawnRow			= 0;

	public Battlefield()
	{
		Game.world = this;
		buffer = new byte[Game.typeRecordSize];
		index = 0;
		while (index < Game.unitsPerSide)
		{
			// Only the player row's first slot is created.
			if (index == 0)
			{
				units[0][index] = new Sprite();
			}
			units[1][index] = new Sprite();
			units[2][index] = new Sprite();
			units[3][index] = new Sprite();
			units[4][index] = new Sprite();
			units[5][index] = new Sprite();
			index++;
		}
	}

	/**
	 * Reads Game.objLimit fixed-size records in order. With T = animsPerType and K =
	 * triggersPerType, a record is kind, flags, four tile tables of T bytes and K nine-byte sprite
	 * groups; from base = 2 + 4T + 9K come four counts, three palette bytes, matrixS pairs at
	 * base+7 to base+12, matrixC pairs at base+13 to base+18, four state bytes, then tileG and
	 * tileI. For T = 4 and K = 2, base is 36 and the last byte read is at 66, so typeRecordSize
	 * must be at least 67.
	 */
	public void loadObjects()
	{
		typeCount = Game.triggersPerType;
		tileCount = Game.animsPerType;
		try
		{
			DataInputStream resourceAsStream = new DataInputStream(getClass().getResourceAsStream("/sets/objects.ame"));
			index = 0;
			while (index < Game.objLimit)
			{
				objectTypes[index] = new CellData();
				// readFully throws at end of stream; the catch below then stops loading, leaving
				// this and later entries unfilled.
				resourceAsStream.readFully(buffer, 0, Game.typeRecordSize);
				objectTypes[index].kind = buffer[0];
				objectTypes[index].flags = buffer[1];
				loopIndex = 0;
				while (loopIndex < Game.animsPerType)
				{
					objectTypes[index].tileA[loopIndex] = buffer[2 + loopIndex];
					objectTypes[index].tileL[loopIndex] = buffer[2 + tileCount + loopIndex];
					objectTypes[index].tileR[loopIndex] = buffer[2 + tileCount * 2 + loopIndex];
					objectTypes[index].tileJ[loopIndex] = buffer[2 + tileCount * 3 + loopIndex];
					loopIndex++;
				}
				loopIndex = 0;
				while (loopIndex < typeCount)
				{
					objectTypes[index].sprites[loopIndex].slotA = buffer[2 + tileCount * 4 + loopIndex * 9];
					objectTypes[index].sprites[loopIndex].slotB = buffer[3 + tileCount * 4 + loopIndex * 9];
					objectTypes[index].sprites[loopIndex].slotC = buffer[4 + tileCount * 4 + loopIndex * 9];
					objectTypes[index].sprites[loopIndex].slotG[0] = buffer[5 + tileCount * 4 + loopIndex * 9];
					objectTypes[index].sprites[loopIndex].slotG[1] = buffer[6 + tileCount * 4 + loopIndex * 9];
					objectTypes[index].sprites[loopIndex].slotD = buffer[7 + tileCount * 4 + loopIndex * 9];
					objectTypes[index].sprites[loopIndex].slotE = buffer[8 + tileCount * 4 + loopIndex * 9];
					objectTypes[index].sprites[loopIndex].slotF = buffer[9 + tileCount * 4 + loopIndex * 9];
					objectTypes[index].sprites[loopIndex].slotH = buffer[10 + tileCount * 4 + loopIndex * 9];
					loopIndex++;
				}
				objectTypes[index].countB = buffer[2 + tileCount * 4 + typeCount * 9];
				objectTypes[index].countN = buffer[3 + tileCount * 4 + typeCount * 9];
				objectTypes[index].countO = buffer[4 + tileCount * 4 + typeCount * 9];
				objectTypes[index].countM = buffer[5 + tileCount * 4 + typeCount * 9];
				objectTypes[index].palette[0] = buffer[6 + tileCount * 4 + typeCount * 9];
				objectTypes[index].palette[1] = buffer[7 + tileCount * 4 + typeCount * 9];
				objectTypes[index].palette[2] = buffer[8 + tileCount * 4 + typeCount * 9];
				loopIndex = 0;
				while (loopIndex < 3)
				{
					objectTypes[index].matrixS[loopIndex][0] = buffer[9 + tileCount * 4 + typeCount * 9 + loopIndex * 2];
					objectTypes[index].matrixS[loopIndex][1] = buffer[10 + tileCount * 4 + typeCount * 9 + loopIndex * 2];
					objectTypes[index].matrixC[loopIndex][0] = buffer[15 + tileCount * 4 + typeCount * 9 + loopIndex * 2];
					objectTypes[index].matrixC[loopIndex][1] = buffer[16 + tileCount * 4 + typeCount * 9 + loopIndex * 2];
					loopIndex++;
				}
				objectTypes[index].stateQ = buffer[21 + tileCount * 4 + typeCount * 9];
				objectTypes[index].stateH = buffer[22 + tileCount * 4 + typeCount * 9];
				objectTypes[index].stateP = buffer[23 + tileCount * 4 + typeCount * 9];
				objectTypes[index].stateE = buffer[24 + tileCount * 4 + typeCount * 9];
				loopIndex = 0;
				while (loopIndex < Game.animsPerType)
				{
					objectTypes[index].tileG[loopIndex] = buffer[25 + tileCount * 4 + typeCount * 9 + loopIndex];
					objectTypes[index].tileI[loopIndex] = buffer[25 + tileCount * 4 + typeCount * 9 + tileCount + loopIndex];
					loopIndex++;
				}
				// A record with stateP zero is dropped; that type index must then never reach a
				// spawn or collision.
				if (objectTypes[index].stateP == 0)
				{
					objectTypes[index] = null;
					System.gc();
				}
				index++;
			}
			resourceAsStream.close();
		}
		catch (Exception e)
		{
			// Any failure, including a missing resource or a short file, ends loading at the
			// current record and is only reported by this message.
			System.out.println("Error!");
		}
	}

	/**
	 * Returns the first free sprite of the row at or after start and records its index in slot.
	 * The player row, a full row or start past unitsPerSide give null and leave slot unchanged, so
	 * foundSlot only means something after a non-null result.
	 */
	public Sprite findFreeUnit(int side, int start)
	{
		index = start;
		while (index < Game.unitsPerSide)
		{
			if (side == 0)
			{
				return null;
			}
			if (units[side][index].alive == 0)
			{
				slot = (byte) index;
				return units[side][index];
			}
			index++;
		}
		return null;
	}

	public byte foundSlot()
	{
		return slot;
	}

	/**
	 * Settles a contact by the countM of the two types: in a 2-against-1 pair the countM-2 sprite
	 * deals its own health as damage and is removed, 1-against-1 costs each sprite one health, and
	 * 1-against-3 removes the second sprite and reports it to the missions; any other pair does
	 * nothing. Kills add the dead type's stateQ to the score, except the player's in the
	 * 1-against-1 case.
	 */
	public void resolveCombat(int side1, int idx1, int side2, int idx2)
	{
		// The player cannot be hurt by rows other than 5 while option is 0 or hasFocus is set; a
		// hit below sets option to 0 until Controller.tickTurn has counted 60 ticks, giving a
		// grace period.
		if (side1 == 0 && side2 != 5 && (Game.option == 0 || Game.hasFocus))
		{
			return;
		}
		byte typeA = this.units[side1][idx1].typeIndex;
		byte typeB = this.units[side2][idx2].typeIndex;
		byte healthA = this.units[side1][idx1].health;
		byte healthB = this.units[side2][idx2].health;
		// For example a striker with health 3 against a target with health 5 leaves the target at
		// 2 and removes the striker.
		if (objectTypes[typeA].countM == 2 && objectTypes[typeB].countM == 1)
		{
			this.units[side1][idx1].updateTriggers(3);
			this.units[side2][idx2].health -= healthA;
			if (this.units[side2][idx2].health <= 0)
			{
				this.units[side2][idx2].updateTriggers(3);
				this.units[side2][idx2].alive = 0;
				Game.score += objectTypes[typeB].stateQ;
				Game.missions.unitDestroyed(typeB, side2, idx2);
			}
			this.units[side1][idx1].alive = 0;
		}
		else if (objectTypes[typeA].countM == 1 && objectTypes[typeB].countM == 2)
		{
			this.units[side2][idx2].updateTriggers(3);
			this.units[side1][idx1].health -= healthB;
			if (this.units[side1][idx1].health <= 0)
			{
				this.units[side1][idx1].updateTriggers(3);
				// The player's slot is not freed here; killPlayer receives the killer's type
				// instead.
				if (side1 == 0)
				{
					Game.missions.killPlayer(typeB);
				}
				else
				{
					this.units[side1][idx1].alive = 0;
				}
				Game.score += objectTypes[typeA].stateQ;
				Game.missions.unitDestroyed(typeA, side1, idx1);
			}
			// Any damage to the player, fatal or not, restarts the grace period, since stateSave 1
			// makes tickTurn count turnTimer up from 0 again.
			if (side1 == 0)
			{
				Controller.turnTimer = 0;
				Game.stateSave = 1;
				Game.cursor = 1;
				Game.selected = 1;
				Game.option = 0;
			}
			this.units[side2][idx2].alive = 0;
		}
		else if (objectTypes[typeA].countM == 1 && objectTypes[typeB].countM == 1)
		{
			this.units[side1][idx1].health--;
			if (this.units[side1][idx1].health <= 0)
			{
				this.units[side1][idx1].updateTriggers(3);
				if (side1 == 0)
				{
					Game.missions.killPlayer(typeB);
				}
				else
				{
					this.units[side1][idx1].alive = 0;
					Game.score += objectTypes[typeA].stateQ;
					Game.missions.unitDestroyed(typeA, side1, idx1);
				}
			}
			if (side1 == 0)
			{
				Controller.turnTimer = 0;
				Game.stateSave = 1;
				Game.cursor = 1;
				Game.selected = 1;
				Game.option = 0;
			}
			this.units[side2][idx2].health--;
			if (this.units[side2][idx2].health <= 0)
			{
				this.units[side2][idx2].updateTriggers(3);
				Game.score += objectTypes[typeB].stateQ;
				Game.missions.unitDestroyed(typeB, side2, idx2);
				this.units[side2][idx2].alive = 0;
			}
		}
		else if (objectTypes[typeA].countM == 1 && objectTypes[typeB].countM == 3)
		{
			// Only the second sprite is affected; the first keeps its health and stays alive.
			this.units[side2][idx2].updateTriggers(3);
			this.units[side2][idx2].alive = 0;
			Game.score += objectTypes[typeB].stateQ;
			Game.missions.onMissionEvent(typeB, this.units[side2][idx2].frame, this.units[side2][idx2].pos[0], this.units[side2][idx2].pos[1]);
		}
		// Reached after every branch: if the player's slot ended up free, respawn(true) takes a
		// life and either restarts the player or resets the mission.
		if (side1 == 0 && this.units[side1][idx1].alive == 0)
		{
			Game.controller.respawn(true);
		}
	}

	// Two one-dimensional interval tests, one per axis; both must overlap.
	public boolean boxesOverlap(int posA, int posB, int halfA, int halfB, int posC, int posD, int halfC, int halfD)
	{
		hit = false;
		// The first test takes the A and C arguments, which checkCollision fills with the X
		// centres and half-widths; the second takes B and D, the Y values.
		this.halfWidth = halfA;
		this.halfHeight = halfC;
		left = posA - this.halfWidth;
		top = posC - this.halfHeight;
		right = posA + this.halfWidth;
		bottom = posC + this.halfHeight;
		// Endpoints count as inside, so touching edges hit: [84, 116] against [116, 132] overlaps
		// because 116 lies in both.
		if (left >= top && left <= bottom || right >= top && right <= bottom)
		{
			hit = true;
		}
		else if (top >= left && top <= right || bottom >= left && bottom <= right)
		{
			hit = true;
		}
		if (!hit)
		{
			return false;
		}
		this.halfWidth = halfB;
		this.halfHeight = halfD;
		left = posB - this.halfWidth;
		top = posD - this.halfHeight;
		right = posB + this.halfWidth;
		bottom = posD + this.halfHeight;
		hit = false;
		if (left >= top && left <= bottom || right >= top && right <= bottom)
		{
			hit = true;
		}
		else if (top >= left && top <= right || bottom >= left && bottom <= right)
		{
			hit = true;
		}
		if (!hit)
		{
			return false;
		}
		return true;
	}

	/**
	 * Slot i of a type is used only when palette[i] is non-zero; its centre is pos plus matrixS[i]
	 * times 16 and its half-size is matrixC[i] times 16. For pos (200, 40), matrixS (1, -2) and
	 * matrixC (1, 1) the box is centred at (216, 8) with half-size 16. The first overlapping pair
	 * calls resolveCombat once and returns, so one call never resolves a contact twice.
	 */
	public void checkCollision(int side1, int idx1, int side2, int idx2)
	{
		attackerType = units[side1][idx1].typeIndex;
		defenderType = units[side2][idx2].typeIndex;
		int attackSlot = 0;
		while (true)
		{
			if (attackSlot >= 3)
			{
				return;
			}
			if (objectTypes[attackerType].palette[attackSlot] != 0)
			{
				attackX = units[side1][idx1].pos[0] + objectTypes[attackerType].matrixS[attackSlot][0] * 16;
				attackY = units[side1][idx1].pos[1] + objectTypes[attackerType].matrixS[attackSlot][1] * 16;
				hitOffsetX = objectTypes[attackerType].matrixC[attackSlot][0] * 16;
				hitOffsetY = objectTypes[attackerType].matrixC[attackSlot][1] * 16;
				for (int defendSlot = 0; defendSlot < 3; defendSlot++)
				{
					if (objectTypes[defenderType].palette[defendSlot] != 0)
					{
						targetX = units[side2][idx2].pos[0] + objectTypes[defenderType].matrixS[defendSlot][0] * 16;
						targetY = units[side2][idx2].pos[1] + objectTypes[defenderType].matrixS[defendSlot][1] * 16;
						targetOffsetX = objectTypes[defenderType].matrixC[defendSlot][0] * 16;
						targetOffsetY = objectTypes[defenderType].matrixC[defendSlot][1] * 16;
						if (boxesOverlap(attackX, attackY, hitOffsetX, hitOffsetY, targetX, targetY, targetOffsetX, targetOffsetY))
						{
							resolveCombat(side1, idx1, side2, idx2);
							return;
						}
					}
				}
			}
			attackSlot++;
		}
	}

	/**
	 * Stops as soon as the testing sprite has been removed, so a dead sprite deals no further
	 * hits; alive is read per slot, so targets removed earlier in the scan are skipped.
	 */
	public void moveUnits(int side, int unitIndex, int targetSide)
	{
		scanIndex = 0;
		while (scanIndex < Game.unitsPerSide)
		{
			if (units[targetSide][scanIndex].alive != 0)
			{
				checkCollision(side, unitIndex, targetSide, scanIndex);
			}
			if (units[side][unitIndex].alive == 0)
			{
				return;
			}
			scanIndex++;
		}
	}

	/**
	 * Fixes which rows can touch: the player against rows 1, 3 and 5, and row 1 against row 2;
	 * rows 2 to 5 start no checks, so a pair such as 2 and 3 never collides.
	 */
	public void handleTurn(int side, int unitIndex)
	{
		if (side == 0)
		{
			if (unitIndex > 0)
			{
				return;
			}
			moveUnits(side, unitIndex, 1);
			moveUnits(side, unitIndex, 3);
			moveUnits(side, unitIndex, 5);
		}
		else if (side == 1)
		{
			moveUnits(side, unitIndex, 2);
		}
	}

	/**
	 * Uses the first free slot of row 2 at the player's position shifted right by 4 plus the
	 * offset, doing nothing when the row is full; the shift floors negatives, so -20 gives -2.
	 */
	public void spawnUnit(int typeIndex, int animIndex, int offsetX, int offsetY, int size, int reach)
	{
		int side = 2;
		index = 0;
		while (index < Game.unitsPerSide)
		{
			if (units[side][index].alive == 0)
			{
				units[side][index].setup((units[0][0].pos[0] >> 4) + offsetX, (units[0][0].pos[1] >> 4) + offsetY, (byte) size, (byte) size, (byte) reach, (byte) typeIndex, animIndex, 0, (byte) -1, (byte) -1, (byte) index);
				return;
			}
			index++;
		}
	}

	public void spawnEnemy(int objectType, int animIndex, int frame, int worldX, int worldY, int size)
	{
		// Type numbers from 40 up are mission commands rather than sprites, so 43 runs command 3.
		if (objectType >= 40)
		{
			Game.missions.handleCommand(objectType - 40);
			return;
		}
		// The type's kind byte picks the row, and with it the collision pairs from handleTurn.
		byte kind = objectTypes[objectType].kind;
		index = 0;
		while (index < Game.unitsPerSide)
		{
			if (units[kind][index].alive == 0)
			{
				units[kind][index].setup(worldX, worldY, (byte) size, (byte) size, (byte) 16, (byte) objectType, animIndex,
						(byte) frame, (byte) -1, (byte) -1, (byte) index);
				return;
			}
			index++;
		}
	}

	public void spawnAt(int objectType, int animIndex, int frame, int worldX, int worldY, int size)
	{
		if (objectType >= 40)
		{
			Game.missions.handleCommand(objectType - 40);
			return;
		}
		// Screen position to tile coordinates relative to the camera
		spawnCol = worldX - TileMap.frameCount - Game.screenWidth / 2 * 16;
		spawnRow = worldY - TileMap.tick - Game.screenHeight / 2 * 16;
		// Division truncates toward zero, unlike the shift in spawnUnit: -20 gives -1 here. With
		// screenWidth 176 the centre offset is 88 * 16 = 1408, so worldX 1500 with frameCount 20
		// gives 72, then column 4.
		spawnCol /= 16;
		spawnRow /= 16;
		byte kind = objectTypes[objectType].kind;
		index = 0;
		while (index < Game.unitsPerSide)
		{
			if (units[kind][index].alive == 0)
			{
				units[kind][index].setup(spawnCol, spawnRow, (byte) size, (byte) size, (byte) 16, (byte) objectType, animIndex,
						(byte) frame, (byte) -1, (byte) -1, (byte) index);
				return;
			}
			index++;
		}
	}

	public void clearUnits()
	{
		for (int side = 0; side < 6; side++)
		{
			for (int unitIndex = 0; unitIndex < Game.unitsPerSide; unitIndex++)
			{
				// Skips row 0 slots past the first, which hold no sprite.
				if (side != 0 || unitIndex <= 0)
				{
					units[side][unitIndex].alive = 0;
					units[side][unitIndex].animator.reset();
				}
			}
		}
	}

	/**
	 * Rows are visited 0 to 5, each live sprite updated and then checked, so a sprite removed by
	 * an earlier sprite's checks in the same pass is neither updated nor checked.
	 */
	public void updateUnits()
	{
		for (int side = 0; side < 6; side++)
		{
			for (int unitIndex = 0; unitIndex < Game.unitsPerSide; unitIndex++)
			{
				if ((side != 0 || unitIndex <= 0) && units[side][unitIndex].alive != 0)
				{
					units[side][unitIndex].update();
					handleTurn(side, unitIndex);
				}
			}
		}
	}

	/**
	 * Rows come out in the order 5, 1, 2, 4, 3, 0, later ones on top. While option is 0 the player
	 * is drawn only when page is below 2; Controller.tick cycles page through 0 to 3, so during
	 * the grace period the player blinks, shown two ticks in four.
	 */
	public void paint(Graphics graphics)
	{
		for (int side = 0; side < 6; side++)
		{
			// Fixed drawing order of the layers; layer 0 (the player) comes last
			int layer = 5;
			if (side == 1)
			{
				layer = 1;
			}
			if (side == 2)
			{
				layer = 2;
			}
			if (side == 3)
			{
				layer = 4;
			}
			if (side == 4)
			{
				layer = 3;
			}
			if (side == 5)
			{
				layer = 0;
			}
			for (int unit = 0; unit < Game.unitsPerSide; unit++)
			{
				if ((layer != 0 || unit <= 0) && units[layer][unit].alive != 0)
				{
					if (layer == 0 && unit == 0)
					{
						if (Game.option == 0)
						{
							if (Game.page < 2)
							{
								units[layer][unit].draw(graphics);
							}
						}
						else
						{
							units[layer][unit].draw(graphics);
						}
					}
					else
					{
						units[layer][unit].draw(graphics);
					}
				}
			}
		}
	}
}
