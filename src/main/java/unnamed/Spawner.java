package unnamed;

import java.util.Vector;

/**
 * Plays one sprite effect placed by mode, and on the animation frames listed in hitFrames deals
 * damage to units. It must be applied before isFinished is polled.
 */
public final class Spawner extends Skill {

	/**
	 * Rain constructor. count is the total number of update calls that spawn drops, and interval
	 * is the gap between drops.
	 */
	public Spawner(short spawnCount, short spawnInterval, short spriteId, boolean loop, short damage, byte[] hitFrames) {

		mode = MODE_RAIN;
		count = spawnCount;
		interval = spawnInterval;
		this.spriteId = spriteId;
		this.hitFrames = hitFrames;
		this.damage = damage;
		this.loop = loop;

	}

	public Spawner(short spriteId, boolean loop, short damage, byte[] hitFrames, byte mode) {

		this.hitFrames = hitFrames;
		this.damage = damage;
		this.spriteId = spriteId;
		this.mode = mode;
		this.loop = loop;

	}

	public Spawner(short spriteId, boolean loop, byte mode) {
		
		this.spriteId = spriteId;
		this.mode = mode;
		this.loop = loop;
		
	}

	public Spawner(String targetName, short spriteId, boolean loop, byte mode) {

		this.targetName = targetName;
		this.spriteId = spriteId;
		this.mode = mode;
		this.loop = loop;

	}

	/**
	 * Picks a constructor by which fields are set, checking targetName first, then hitFrames. Only
	 * the fields that constructor takes carry over to the copy.
	 */
	public final Skill copy() {
		
		if(targetName != null) {
			return new Spawner(targetName, spriteId, loop, mode);
		}
		if(hitFrames != null) {
			
			if(mode == MODE_RAIN) {
			
				return new Spawner(count, interval, spriteId, loop, damage, hitFrames);
				
			} else {
				return new Spawner(spriteId, loop, damage, hitFrames, mode);
			}
			
		} else {
			return new Spawner(spriteId, loop, mode);
		}

	}

	public final void apply() {

		if(targetName != null) {
			// Resolved on every apply, before the mode branches, so the named unit is looked up
			// fresh each time.
			target = BattleManager.getInstance().findActor(targetName);
		}

		if(mode == MODE_SELF) {

			if(singleTarget) {

				AnimatedSprite sprite;

				(sprite = new AnimatedSprite(spriteId, false)).setX(target.getX());
				sprite.setY(target.getY() + 1);
				if(loop) {
					sprite.setLooping();
				}
				sprite.start();

				this.sprite = sprite;

			} else {

				// One sprite is started per target, but this.sprite keeps only the last one
				// started. isFinished watches that one alone, and none when no target took one.
				this.sprite = null;
				for(int i = 0; i < targets.length; i++) {

					if(targets[i] != null) {

						// 스킬의 대상이 살아있어야하는 조건
						// 조건1) 스킬 효과가 공격. 그리고 대상이 죽어있지 않음.
						// 조건2) 스킬 효과가 방어, 회복이므로, 살아있든 죽었든 어찌 됐든 방어버프, 회복효과.
						if( (command.isAttack() == true && targets[i].getHp() > 0) ||
						(command.isAttack() == false) // 방어,회복이므로 조건 대입 안함.
					) {

							AnimatedSprite sprite;

							(sprite = new AnimatedSprite(spriteId, false)).setX(targets[i].getX());
							sprite.setY(targets[i].getY() + 1);
							if(loop) {
								sprite.setLooping();
							}
							sprite.start();

							this.sprite = sprite;

						}

					}

				}

			}

		} else if(mode == MODE_SINGLE) {

			int x, y;
			if(singleTarget) {
				if(BattleManager.getInstance().isEnemy(target)) {
					// 대상이 적군 진영이면 적군 진영 위치에 스폰됨.
					x = BattleManager.getInstance().getEnemyCenter().getX();
					y = BattleManager.getInstance().getEnemyCenter().getY();
				} else {
					// 대상이 파티 진영이면 파티 진영 위치에 스폰됨.
					x = BattleManager.getInstance().getPartyCenter().getX();
					y = BattleManager.getInstance().getPartyCenter().getY();
				}
			} else {
				// 대상이 여럿이면 첫 대상을 기준으로 함.
				if(BattleManager.getInstance().isEnemy(targets[0])) {
					// 대상이 적군 진영이면 적군 진영 위치에 스폰됨.
					x = BattleManager.getInstance().getEnemyCenter().getX();
					y = BattleManager.getInstance().getEnemyCenter().getY();
				} else {
					// 대상이 파티 진영이면 파티 진영 위치에 스폰됨.
					x = BattleManager.getInstance().getPartyCenter().getX();
					y = BattleManager.getInstance().getPartyCenter().getY();
				}
			}
			AnimatedSprite sprite;

			(sprite = new AnimatedSprite(spriteId, false)).setX(x);
			sprite.setY(y);
			if(loop) {
				sprite.setLooping();
			}
			sprite.start();
			this.sprite = sprite;

		} else if(mode == MODE_ENEMY_SIDE) {

			int x, y;

			x = BattleManager.getInstance().getEnemyCenter().getX();
			y = BattleManager.getInstance().getEnemyCenter().getY();

			AnimatedSprite sprite;

			(sprite = new AnimatedSprite(spriteId, false)).setX(x);
			sprite.setY(y);
			if(loop) {
				sprite.setLooping();
			}
			sprite.start();

			this.sprite = sprite;

		} else if(mode == MODE_PARTY_SIDE) {

			int x, y;

			x = BattleManager.getInstance().getPartyCenter().getX();
			y = BattleManager.getInstance().getPartyCenter().getY();

			AnimatedSprite sprite;

			(sprite = new AnimatedSprite(spriteId, false)).setX(x);
			sprite.setY(y);
			if(loop) {
				sprite.setLooping();
			}
			sprite.start();

			this.sprite = sprite;

		} else if(mode == MODE_COLUMN) {

			AnimatedSprite sprite;
			sprite = new AnimatedSprite(spriteId, false);

			int x, y;
			// Horizontal middle of the screen, on the row of the enemies' centre.
			x = GameScreen.screenWidth / 2;
			y = BattleManager.getInstance().getEnemyCenter().getY();

			sprite.setX(x);
			sprite.setY(y + 1);
			if(loop) {
				sprite.setLooping();
			}
			sprite.start();
			this.sprite = sprite;

		} else if(mode == MODE_RAIN) {

			// activeSprites is static, so this clears the drops of every rain spawner, not just
			// this one.
			activeSprites.removeAllElements();

			elapsed = 0;
			tick = 0;

			// 첫 스폰.
			spawnDrop();

		}

	}

	private boolean loop;

	private byte[] hitFrames;
	private short spriteId;
	private short damage;

	// 현재 출력중인 스프라이트.
	private AnimatedSprite sprite;

	// 대상이 한 유닛으로 존재하는 경우, 이름정보.
	private String targetName;

	/** 전체 진행시간. */
	private short count;

	/** 발동중, 경과한 시간. */
	private short elapsed;

	/** 발동주기. */
	private short interval;

	/** 스폰 간격계산용. */
	private short tick;

	// 가능한 스폰 모드들.
	/** 대상 자신의 위치에 스폰. */
	private static byte MODE_SELF = 0x00;
	/** 대상이 속한 진영의 위치에 스폰. */
	private static byte MODE_SINGLE = 0x01;
	/** 적군 진영 전체 위치에 출력. */
	private static byte MODE_ENEMY_SIDE = 0x02;
	/** 파티 진영 전체 위치에 출력. */
	private static byte MODE_PARTY_SIDE = 0x03;
	/** 화면 가로 중앙, 적군 진영 열 전체에 스폰. */
	private static byte MODE_COLUMN = 0x04;
	/** 무작위 위치에 주기적으로 스폰. */
	private static byte MODE_RAIN = 0x05;

	/** 스폰할 모드. */
	private byte mode;

	/**
	 * Shared by all instances, because the field is static.
	 */
	private static Vector activeSprites = new Vector();

	/**
	 * x is the spawn minimum plus a random offset bounded by the spawn width. With min 20 and max
	 * 220, the random bound is 200, then 20 is added. y is 150 plus a random offset bounded by 80.
	 */
	private void spawnDrop() {

		int x, y;
		// 현재 x 화면 좌표계산
		x = BattleManager.getInstance().getSpawnMaxX() - BattleManager.getInstance().getSpawnMinX();
		x = RandomUtil.nextInt(x, true);
		x += BattleManager.getInstance().getSpawnMinX();
		y = RandomUtil.nextInt(80, true) + 150;
		AnimatedSprite sprite;
		(sprite = new AnimatedSprite(spriteId, false)).setX(x);
		sprite.setY(y);
		if(loop) {
			sprite.setLooping();
		}
		sprite.start();
		activeSprites.addElement(sprite);

	}

	/**
	 * This also works as the per-frame update. For rain, each call before count is reached
	 * advances elapsed, and a drop spawns every interval + 1 calls. With interval 3, drops spawn
	 * on calls 4, 8 and so on, after the one from apply. Rain finishes only once count is reached
	 * and every drop has been removed.
	 */
	public final boolean isFinished() {

		if(mode == MODE_RAIN) {

			AnimatedSprite sprite;

			if(elapsed < count) {
				elapsed++;
				if(tick < interval) {
					tick++;
				} else {
					spawnDrop();
					tick = 0;
				}
			} else {
				if(activeSprites.isEmpty()) {
					return true;
				}
			}

			for(int i = activeSprites.size() - 1; i >= 0; i--) {

				sprite = (AnimatedSprite) activeSprites.elementAt(i);
				// 애니메이션이 끝났으면 제거, 아니면 데미지 처리 프레임 도달 여부 확인.
				if(sprite.isFinished()) {
					activeSprites.removeElement(sprite);
				} else {
					// Damage is checked only when the frame time is zero, so a listed frame hits
					// once rather than on every tick it stays shown.
					if(sprite.getFrameTime() == 0) {

						for(int frameId = 0; frameId < hitFrames.length; frameId++) {

							if(sprite.getFrame() == hitFrames[frameId]) {

								if(singleTarget) {

									if(target.getHp() > 0) {
										target.takeDamage(damage);
									}

								} else {

									for(int damageIndex = 0; damageIndex < targets.length; damageIndex++) {
										if(targets[damageIndex] != null && targets[damageIndex].getHp() > 0) {
											targets[damageIndex].takeDamage(damage);
										}
									}

								}

								// FLASH makes BattleScreen paint one white frame and then
								// switch to BLACK.
								if(command.getOwner().usesFlash(command) || command.hasFlash()) {
									BattleScreen.setFadeState(BattleScreen.FLASH);
								}

							} // 지금 프레임에서 데미지를 가하는 프레임에 도달함.

						}

					}
				}

			}

			return false;

		} else {

			// A non-rain spawner ends when its single sprite ends, or at once without one.
			if(sprite == null || sprite.isFinished()) {
				return true;
			}

			// 데미지가 가해지는 프레임이 있다면...
			if(hitFrames != null) {

				// 지금 프레임에서 데미지를 가할 프레임일 때,
				if(sprite.getFrameTime() == 0) {
					for(int frameId = 0; frameId < hitFrames.length; frameId++) {

						if(hitFrames[frameId] == sprite.getFrame()) {
							if(mode == MODE_SELF || mode == MODE_SINGLE) {
								if(singleTarget) {
									if(target.getHp() > 0) {
										target.takeDamage(damage);
									}
								} else {
									for(int unitNum = 0; unitNum < targets.length; unitNum++) {
										if(targets[unitNum] != null && targets[unitNum].getHp() > 0) {
											targets[unitNum].takeDamage(damage);
										}
									}
								}
							} else if(mode == MODE_ENEMY_SIDE) {
								Actor[] enemies = BattleManager.getInstance().getEnemies();
								for(int i = 0; i < enemies.length; i++) {
									if(enemies[i] != null && enemies[i].getHp() > 0) {
										enemies[i].takeDamage(damage);
									}
								}
							} else if(mode == MODE_PARTY_SIDE) {
								Actor[] party = BattleManager.getInstance().getPartyUnits();
								for(int i = 0; i < party.length; i++) {
									if(party[i] != null && party[i].getHp() > 0) {
										party[i].takeDamage(damage);
									}
								}
							}

							if(command.getOwner().usesFlash(command) || command.hasFlash()) {
								BattleScreen.setFadeState(BattleScreen.FLASH);
							}
						}

					}
				}

			}

			return false;

		}

	}

}
