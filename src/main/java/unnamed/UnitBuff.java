/*
 * Status action on one actor: apply snapshots its gauge, and revert runs the base revert and then
 * restores that snapshot.
 */
package unnamed;

public final class UnitBuff extends BattleAction {

	public UnitBuff(Actor unit) {
		super((byte) 6, unit);
	}

	public final void apply() {

		if(actor.isActive()) {
			BattleManager.getInstance().checkUnit(actor);
		}

		// Taken after any checkUnit call, so revert restores the gauge as it stood at that point.
		savedGauge = actor.getGauge();
		// 100은 99로 저장.
		if(savedGauge == 100) {
			savedGauge = 99;
		}

	}

	public final void revert() {

		super.revert();

		// 저장해 둔 값을 유닛에 다시 적용.
		actor.setGauge(savedGauge);

	}

	private int savedGauge;

	public final void register() {
		actor.addStatus(this);
	}

}
