/*
 * Builds and rewrites one equation of a linear system: a basic variable on the left, or 0 when
 * none is set, equal to a constant plus coefficients times variables held in a RowVariables table.
 * The set and equality builders write table entries and, where an offset is signed, keep the
 * constant non-negative by flipping the signs of the terms; none of them clears the table first.
 * pivot moves a chosen variable into the basic position and rescales the row, while removeVariable
 * and chooseVariable pick that variable through the table. applyStrength and addErrorVariables
 * attach weighted and error terms, the latter drawn from the owning LinearSystem.
 */
package app.ui;

public class LinearRow implements LinearSystem.Row {
    /**
     * When null the row reads 0 = constant + terms; otherwise it is that variable's defining
     * equation, as describe prints it.
     */
    SolverVariable2 basicVariable = null;
    float constant = 0;
    boolean isFixed = false;
    /**
     * Set by initSingle and by removeVariable when the table ends empty; cleared by clear but not
     * by reset.
     */
    boolean isSet = false;
    public final RowVariables table;
    public LinearRow(VariableCache cache) {
        table = new RowVariables(this, cache);
    }

    /**
     * A row is feasible when it has a basic variable and that variable may take any sign or the
     * constant is not negative, so a restricted row with constant -3 fails. A NaN constant passes,
     * since NaN < 0 is false.
     */
    boolean isFeasible() {
        return basicVariable != null && (basicVariable.type == SolverVariable2.Type.UNRESTRICTED || !(constant < 0.0f));
    }

    @Override
    public String toString() {
        return describe();
    }

    /**
     * For basic x, constant 0 and entries y:1, z:-2 this gives "x = y - 2.0 z": the first term
     * gets a leading "- " only when negative, later terms get " + " or " - ", and a unit
     * coefficient is omitted. An empty row with no basic variable prints "0 = 0.0".
     */
    String describe() {
        String s = "";
        if (basicVariable == null) {
            s += "0";
        } else {
            s += basicVariable;
        }
        s += " = ";
        boolean addedVariable = false;
        if (constant != 0) {
            s += constant;
            addedVariable = true;
        }
        int count = table.size;
        for (int i = 0; i < count; i++) {
            SolverVariable2 v = table.getVariable(i);
            if (v == null) {
                continue;
            }
            float amount = table.getValue(i);
            if (amount == 0) {
                continue;
            }
            String name = v.toString();
            if (!addedVariable) {
                if (amount < 0) {
                    s += "- ";
                    amount *= -1;
                }
            } else {
                if (amount > 0) {
                    s += " + ";
                } else {
                    s += " - ";
                    amount *= -1;
                }
            }
            if (amount == 1) {
                s += name;
            } else {
                s += amount + " " + name;
            }
            addedVariable = true;
        }
        if (!addedVariable) {
            s += "0.0";
        }
        return s;
    }

    /**
     * Unlike reset, this also clears isSet; neither touches isFixed.
     */
    public void clear() {
        basicVariable = null;
        table.clear();
        constant = 0;
        isSet = false;
    }

    boolean containsVariable(SolverVariable2 variable) {
        return table.contains(variable);
    }

    /**
     * Makes the row read variable = value with no table terms, and also writes value into the
     * variable's computedValue.
     */
    LinearRow initSingle(SolverVariable2 variable, int value) {
        this.basicVariable = variable;
        this.constant = variable.computedValue = value;
        isSet = true;
        return this;
    }

    /**
     * Encodes a = b with the constant kept non-negative: b = 5 gives 0 = 5 - a, and b = -5 gives 0
     * = 5 + a; both solve to a = b.
     */
    public LinearRow constantEquals(SolverVariable2 a, int b) {
        if (b < 0) {
            this.constant = b * -1;
            this.table.put(a, 1);
        } else {
            this.constant = b;
            this.table.put(a, -1);
        }
        return this;
    }

    /**
     * Encodes a = b + value: value 3 gives 0 = 3 - a + b, and value -3 flips the signs to 0 = 3 +
     * a - b, i.e. a = b - 3. A zero value leaves the constant as it was.
     */
    public LinearRow setVariablesEqual(SolverVariable2 a, SolverVariable2 b, int value) {
        boolean swap = false;
        if (value == 0) {
            // a == b
        } else {
            if (value < 0) {
                value *= -1;
                swap = true;
            }
            this.constant = value;
        }
        if (!swap) {
            this.table.put(a, -1);
            this.table.put(b, 1);
        } else {
            this.table.put(a, 1);
            this.table.put(b, -1);
        }
        return this;
    }

    LinearRow addVariable(SolverVariable2 variable, int amount) {
        this.table.put(variable, amount);
        return this;
    }

    /**
     * Encodes target = first + second + offset, flipping all three signs when offset is negative
     * so the constant stays positive; offset -2 gives 0 = 2 + target - first - second.
     */
    public LinearRow setSumEquality(SolverVariable2 target, SolverVariable2 first, SolverVariable2 second, int offset) {
        boolean swap = false;
        if (offset == 0) {
            // target = first + second
        } else {
            if (offset < 0) {
                offset *= -1;
                swap = true;
            }
            this.constant = offset;
        }
        if (!swap) {
            this.table.put(target, -1);
            this.table.put(first, 1);
            this.table.put(second, 1);
        } else {
            this.table.put(target, 1);
            this.table.put(first, -1);
            this.table.put(second, -1);
        }
        return this;
    }

    /**
     * Same scheme for target = first - second + offset; only second's sign differs from
     * setSumEquality.
     */
    public LinearRow setMixedEquality(SolverVariable2 target, SolverVariable2 first, SolverVariable2 second, int offset) {
        boolean swap = false;
        if (offset == 0) {
            // target = first - second
        } else {
            if (offset < 0) {
                offset *= -1;
                swap = true;
            }
            this.constant = offset;
        }
        if (!swap) {
            this.table.put(target, -1);
            this.table.put(first, 1);
            this.table.put(second, -1);
        } else {
            this.table.put(target, 1);
            this.table.put(first, -1);
            this.table.put(second, 1);
        }
        return this;
    }


    /**
     * Always resets the constant, then ties the p2 - p1 gap to the priceWeight - priceVar gap:
     * equal gaps when windowSize is 0 or both values match, p2 = p1 alone when referenceValue is
     * 0, and priceWeight = priceVar alone when currentValue is 0.
     */
    public LinearRow setBoundedRatio(float referenceValue, float windowSize, float currentValue, SolverVariable2 p2, SolverVariable2 p1, SolverVariable2 priceWeight, SolverVariable2 priceVar) {
        constant = 0f;
        if ((windowSize == 0) || (referenceValue == currentValue)) {
            table.put(p2, 1);
            table.put(p1, -1);
            table.put(priceVar, 1);
            table.put(priceWeight, -1);
        } else if (referenceValue == 0) {
            table.put(p2, 1);
            table.put(p1, -1);
        } else if (currentValue == 0) {
            table.put(priceWeight, 1);
            table.put(priceVar, -1);
        } else {
            // reference / windowSize / (currentValue / windowSize)
            float ratio = (referenceValue / windowSize) / (currentValue / windowSize);
            // windowSize cancels, leaving referenceValue / currentValue; 6 and 3 with window 2
            // give 3 / 1.5 = 2, so p2 - p1 = 2 * (priceWeight - priceVar).
            table.put(p2, 1);
            table.put(p1, -1);
            table.put(priceVar, ratio);
            table.put(priceWeight, -ratio);
        }
        return this;
    }

    /**
     * When a1 and b1 are the same variable, bias, a2 and b3 play no part.
     */
    LinearRow setDualBounds(SolverVariable2 target, SolverVariable2 a1, int a2, float bias, SolverVariable2 b1, SolverVariable2 b2, int b3) {
        if (a1 == b1) {
            // target + b2 = 2 * a1
            table.put(target, 1);
            table.put(b2, 1);
            table.put(a1, -2);
            return this;
        }
        if (bias == 0.5f) {
            // target - a1 = b1 - b2
            table.put(target, 1);
            table.put(a1, -1);
            table.put(b1, -1);
            table.put(b2, 1);
            // The constant is written only when a margin is positive; if both are zero or below,
            // it keeps whatever the row already held. a2 = 4 with b3 = 0 sets -4.
            if (a2 > 0 || b3 > 0) {
                constant = -a2 + b3;
            }
        } else if (bias <= 0) {
            table.put(target, -1);
            table.put(a1, 1);
            constant = a2;
        } else if (bias >= 1) {
            table.put(b1, -1);
            table.put(b2, 1);
            constant = b3;
        } else {
            // both sides weighted by the bias
            float inverseBias = 1 - bias;
            // Bias 0.25 weights the a-side by 0.75 and the b-side by 0.25; with a2 = 4 and b3 = 8
            // the constant is -3 + 2 = -1.
            table.put(target, 1*inverseBias);
            table.put(a1, -1*inverseBias);
            table.put(b1, -1*bias);
            table.put(b2, 1*bias);
            if (a2 > 0 || b3 > 0) {
                constant = (-a2 * inverseBias) + (b3 * bias);
            }
        }
        return this;
    }

    public LinearRow addErrorVariables(LinearSystem lSystem, int value) {
        // Asks lSystem for two new error variables labelled "ep" and "em", both with the given
        // value, and adds them with opposite signs, so their difference enters the row.
        SolverVariable2 variable = lSystem.createErrorVariable(value,"ep");
        table.put(variable, 1);
        variable = lSystem.createErrorVariable(value, "em");
        table.put(variable, -1);
        return this;
    }

    LinearRow setInterpolated(SolverVariable2 target, SolverVariable2 a1, SolverVariable2 a2, float bias) {
        // Encodes target = (1 - bias) * a1 + bias * a2; bias 0.25 with a1 = 0 and a2 = 100 gives
        // 25.
        table.put(target, -1);
        table.put(a1, 1 - bias);
        table.put(a2, bias);
        return this;
    }

    public LinearRow setRatioEquality(SolverVariable2 result, SolverVariable2 pivot, SolverVariable2 denominator, SolverVariable2 numerator, float ratio) {
        // result = pivot + ratio * (denominator - numerator)
        table.put(result, -1);
        table.put(pivot, 1);
        table.put(denominator, ratio);
        table.put(numerator, -ratio);
        return this;
    }

    public LinearRow setMidpoint(SolverVariable2 variableA, SolverVariable2 variableB, SolverVariable2 variableC, SolverVariable2 z, float value) {
        // Encodes (variableC + z) / 2 - (variableA + variableB) / 2 = value, the gap between two
        // midpoints.
        table.put(variableC, 0.5f);
        table.put(z, 0.5f);
        table.put(variableA, -0.5f);
        table.put(variableB, -0.5f);
        constant = -value;
        return this;
    }

    void makePositive() {
        // Flips the constant's sign together with table.invert(), so a negative constant becomes
        // positive; basicVariable is not touched.
        if (constant < 0) {
            constant *= -1;
            table.invert();
        }

    }

    boolean removeVariable(LinearSystem lSystem) {
        // Returns true when the table offers no pivot and false after pivoting; either way, a row
        // whose table ends empty is marked isSet.
        SolverVariable2 target = table.findPivot(lSystem);
        boolean result;
        if (target == null) {
            result = true;
        } else {
            pivot(target);
            result = false;
        }
        if (table.size == 0) {
            isSet = true;
        }
        return result;
    }

    SolverVariable2 getPivotCandidate(SolverVariable2 garbage) {
        // Passes no done flags and the given garbage variable, the reverse of chooseVariable.
        return table.getPivotCandidate(null, garbage);
    }

    void pivot(SolverVariable2 v) {
        // Turns 0 = c + a*v + rest into v = (c + rest) / -a; any current basic variable is first
        // moved into the table with -1, giving 0 = constant + terms - basic.
        if (basicVariable != null) {
            table.put(basicVariable, -1);
            basicVariable = null;
        }
        // amount is the negated coefficient: 0 = 4 + 2x - y pivoted on x gives amount -2 and
        // constant 4 / -2 = -2. When the coefficient was -1, the row already reads v = constant +
        // rest, so no division is needed.
        float amount = table.remove(v, true) * -1;
        basicVariable = v;
        if (amount == 1) {
            return;
        }
        constant = constant/amount;
        table.divideByAmount(amount);
    }

    public boolean isEmpty() {
        return basicVariable == null && constant == 0 && table.size == 0;
    }

    @Override
    public SolverVariable2 chooseVariable(LinearSystem system, boolean[] done) {
        return table.getPivotCandidate(done, null);
    }

    @Override
    public void reset() {
        table.clear();
        basicVariable = null;
        constant = 0;
    }

    @Override
    public void copyFrom(LinearSystem.Row arow) {
        // Only another LinearRow is copied, and any other Row leaves this one unchanged. Only the
        // coefficients are copied: basicVariable becomes null and constant keeps this row's own
        // value.
        if (arow instanceof LinearRow) {
            LinearRow row = (LinearRow) arow;
            basicVariable = null;
            table.clear();
            int count = row.table.size;
            for (int i = 0; i < count; i++) {
                SolverVariable2 variable = row.table.getVariable(i);
                float amount = row.table.getValue(i);
                table.add(variable, amount, true);
            }
        }

    }

    @Override
    public void applyStrength(SolverVariable2 pivot) {
        // Strengths 1 to 5 map to weights 1, 1e3, 1e6, 1e9 and 1e12, each 1000 times the one
        // before; any other strength keeps 1. As a float, 1e12 is held only approximately.
        float strength = 1f;
        if (pivot.strength == 1) {
        } else if (pivot.strength == 2) {
            strength = 1000f;
        } else if (pivot.strength == 3) {
            strength = 1000000f;
        } else if (pivot.strength == 4) {
            strength = 1000000000f;
        } else if (pivot.strength == 5) {
            strength = 1000000000000f;
        }
        table.put(pivot, strength);
    }

    @Override
    public SolverVariable2 getBasicVariable() {
        return basicVariable;
    }
}
