/*
 * Adds, doubles and negates elliptic-curve points over a prime field in Jacobian coordinates.
 * zs[0] holds Z and zs[1] holds a cached a·Z⁴ (see precompute). Field values are eight-int limb
 * arrays worked by ArrayUtil and ChainValidator; add keeps part of its result in a sixteen-int
 * double-width buffer that is reduced once at the end. add falls back to twice for equal points,
 * and both return the zs pair, so a later doubling can reuse a·Z⁴.
 */
package gardetec;

import eccore.Curve;
import eccore.CurvePoint;
import eccore.FieldElement;

import fieldops.ArrayUtil;

import tls.cert.ChainValidator;

/**
 * Elliptic curve points over Fp
 */
public final class PointFp extends CurvePoint.PrimeFieldPoint
{
    public PointFp(Curve curve, FieldElement x, FieldElement y, boolean withCompression)
    {
        super(curve, x, y);
        // x and y must be both null or both set.
        if ((x == null) != (y == null))
        {
            throw new IllegalArgumentException("Exactly one of the field elements is null");
        }
        this.withCompression = withCompression;
    }

    public PointFp(Curve curve, FieldElement x, FieldElement y, FieldElement[] zs, boolean withCompression)
    {
        super(curve, x, y, zs);
        this.withCompression = withCompression;
    }

    @Override
    public final FieldElement getZ()
    {
        return super.getZ();
    }

    /**
     * Return the sum of <code>this</code> and <code>b</code>.
     */
    @Override
    public final CurvePoint add(CurvePoint b)
    {
        if (isInfinity())
        {
            return b;
        }
        if (b.isInfinity())
        {
            return this;
        }

        // Identical objects go straight to doubling; equal points held in different objects are
        // caught later, when H and R are both zero.
        if (this == b)
        {
            return twice();
        }

        Curve curve = this.curve;

        FpElement X1 = (FpElement)this.x;
        FpElement Y1 = (FpElement)this.y;
        FpElement Z1 = (FpElement)this.zs[0];

        FpElement X2 = (FpElement)b.x;
        FpElement Y2 = (FpElement)b.getRawY();
        FpElement Z2 = (FpElement)b.getZ();

        boolean Z1IsOne = Z1.isOne();

        int[] X1Copy = X1.value;
        int[] Y1Copy = Y1.value;
        int[] Z1Copy = Z1.value;

        int[] U1, S1;

        int[] tempBuffer16 = new int[16];
        int[] temp1 = new int[8];
        int[] temp2 = new int[8];
        int[] temp3 = new int[8];

        {
            // U1 and S1 are b's X and Y brought to this point's Z (X2·Z1², Y2·Z1³); when Z1 is
            // one, b's own arrays are used without scaling.
            if (!Z1IsOne)
            {
                ArrayUtil.square(Z1Copy, temp2);

                ArrayUtil.multiply(temp2, X2.value, temp1);
                ArrayUtil.multiply(temp2, Z1Copy, temp2);
                ArrayUtil.multiply(temp2, Y2.value, temp2);

                U1 = temp1;
                S1 = temp2;
            }
            else
            {
                U1 = X2.value;
                S1 = Y2.value;
            }
        }

        int[] U2, S2;

        boolean Z2IsOne = Z2.isOne();
        int[] Z2Copy = Z2.value;

        {
            // Likewise U2 and S2 are this point's X and Y scaled by b's Z (X1·Z2², Y1·Z2³).
            if (!Z2IsOne)
            {
                ArrayUtil.square(Z2Copy, temp3);

                ArrayUtil.multiply(temp3, X1Copy, tempBuffer16);

                ArrayUtil.multiply(temp3, Z2Copy, temp3);

                ArrayUtil.multiply(temp3, Y1Copy, temp3);

                U2 = tempBuffer16;
                S2 = temp3;
            }
            else
            {
                U2 = X1Copy;
                S2 = Y1Copy;
            }
        }

        int[] H = new int[8];
        ArrayUtil.subtract(U2, U1, H);

        // R can reuse temp1 because U1 is no longer read once H is taken.
        int[] R = temp1;
        ArrayUtil.subtract(S2, S1, R);

        // Equal X after scaling means the points are equal (R zero too) or negatives of each
        // other, whose sum is infinity.
        if (ChainValidator.isZero(H))
        {
            if (ChainValidator.isZero(R))
            {
                return twice();
            }
            return curve.getInfinity();
        }

        int[] HSquared = new int[8];
        ArrayUtil.square(H, HSquared);
        int[] G = new int[8];
        ArrayUtil.multiply(HSquared, H, G);
        int[] V = temp2;
        // V must be computed before tempBuffer16, which may hold U2, is overwritten by the S2
        // product; it can reuse temp2 because S1 is not read after R.
        ArrayUtil.multiply(HSquared, U2, V);

        // Zero is cleared instead of subtracted from the modulus, which would leave the unreduced
        // modulus itself.
        if (ChainValidator.isZero(G))
        {
            ChainValidator.clear(G);
        }
        else
        {
            ChainValidator.sub(ArrayUtil.MODULUS, G, G);
        }

        // The double-width product of S2 and the negated G accumulates here; the R term is added
        // to it below, and only then is it reduced.
        ChainValidator.mul(S2, G, tempBuffer16);

        ArrayUtil.reduceCarry(ChainValidator.addBothTo(V, V, G), G);

        int[] X3Copy = temp3;
        FpElement X3 = new FpElement(X3Copy);
        ArrayUtil.square(R, X3Copy);
        ArrayUtil.subtract(X3Copy, G, X3Copy);

        FpElement Y3 = new FpElement(G);
        ArrayUtil.subtract(V, X3Copy, G);
        ChainValidator.mulAddTo(G, R, tempBuffer16);

        // subtract the extended modulus once the double-width product reaches it
        int[] modulusExt = ArrayUtil.MODULUS_EXT;
        if (ChainValidator.gte(16, tempBuffer16, modulusExt))
        {
            long c = (tempBuffer16[0] & 0xffffffffL) - (modulusExt[0] & 0xffffffffL);
            tempBuffer16[0] = (int)c;
            c >>= 32;
            if (c != 0L)
            {
                c = ChainValidator.decAt(8, 1, tempBuffer16);
            }
            c += (tempBuffer16[8] & 0xffffffffL) + 19L;
            tempBuffer16[8] = (int)c;
            c >>= 32;
            if (c != 0L)
            {
                c = ChainValidator.incAt(15, 9, tempBuffer16);
            }
            tempBuffer16[15] = (int)((tempBuffer16[15] & 0xffffffffL) - ((modulusExt[15] + 1) & 0xffffffffL) + c);
        }

        ArrayUtil.reduce(tempBuffer16, G);

        int[] Z3Copy = H;
        FpElement Z3 = new FpElement(Z3Copy);

        // Z3 = H·Z1·Z2, skipping each multiply whose factor is one.
        if (!Z1IsOne)
        {
            ArrayUtil.multiply(Z3Copy, Z1Copy, Z3Copy);
        }

        if (!Z2IsOne)
        {
            ArrayUtil.multiply(Z3Copy, Z2Copy, Z3Copy);
        }

        // When both inputs had Z one, Z3 is just H, so HSquared already equals Z3² and precompute
        // skips a squaring.
        FieldElement[] zs = { Z3, precompute(Z3, Z1IsOne && Z2IsOne ? HSquared : null) };

        return new PointFp(curve, X3, Y3, zs, this.withCompression);
    }

    /**
     * Return the negation of this point.
     */
    @Override
    public final CurvePoint negate()
    {
        if (isInfinity())
        {
            return this;
        }

        // Negation changes only Y; Z and the cached a·Z⁴ stay valid, so zs is passed on.
        return new PointFp(this.curve, this.x, this.y.negate(), this.zs, this.withCompression);
    }

    /**
     * Return twice this point, i.e. 2*this.
     */
    @Override
    public final CurvePoint twice()
    {
        if (isInfinity())
        {
            return this;
        }

        FieldElement Y1 = y;

        if (Y1.isZero())
        {
            return curve.getInfinity();
        }

        FpElement X1 = (FpElement)this.x;
        FpElement Y1_ = (FpElement)Y1;

        FieldElement[] zs = this.zs;
        FieldElement Z1_ = zs[0];
        FpElement Z1 = (FpElement)Z1_;

        FpElement T_ = (FpElement)zs[1];
        // a·Z⁴ is computed on first need and stored back into this point's zs for later doublings.
        if (T_ == null)
        {
            T_ = precompute((FpElement)Z1_, null);
            zs[1] = T_;
        }

        int[] M = new int[8];
        ArrayUtil.square(X1.value, M);
        // M is built from X1² and a·Z⁴; the carry from addBothTo and the carry left in prod after
        // the limb-by-limb addition are summed and folded in by reduceCarry.
        int aX = ChainValidator.addBothTo(M, M, M);
        // Each step adds two unsigned 32-bit limbs plus the previous carry in a long; the low 32
        // bits stay in M and the shift leaves the carry for the next limb.
        long prod = (M[0] & 0xffffffffL) + (T_.value[0] & 0xffffffffL) + 0L;
        M[0] = (int)prod;
        prod >>>= 32;
        prod += (M[1] & 0xffffffffL) + (T_.value[1] & 0xffffffffL);
        M[1] = (int)prod;
        prod >>>= 32;
        prod += (M[2] & 0xffffffffL) + (T_.value[2] & 0xffffffffL);
        M[2] = (int)prod;
        prod >>>= 32;
        prod += (M[3] & 0xffffffffL) + (T_.value[3] & 0xffffffffL);
        M[3] = (int)prod;
        prod >>>= 32;
        prod += (M[4] & 0xffffffffL) + (T_.value[4] & 0xffffffffL);
        M[4] = (int)prod;
        prod >>>= 32;
        prod += (M[5] & 0xffffffffL) + (T_.value[5] & 0xffffffffL);
        M[5] = (int)prod;
        prod >>>= 32;
        prod += (M[6] & 0xffffffffL) + (T_.value[6] & 0xffffffffL);
        M[6] = (int)prod;
        prod >>>= 32;
        prod += (M[7] & 0xffffffffL) + (T_.value[7] & 0xffffffffL);
        M[7] = (int)prod;
        prod >>>= 32;

        ArrayUtil.reduceCarry(aX + (int)prod, M);

        // twoY1Squared holds 2·Y1², S becomes 4·X1·Y1² and eightT becomes 8·Y1⁴.
        int[] twoY1 = new int[8];
        ArrayUtil.twice(Y1_.value, twoY1);
        int[] twoY1Squared = new int[8];
        ArrayUtil.multiply(twoY1, Y1_.value, twoY1Squared);
        int[] S = new int[8];
        ArrayUtil.multiply(twoY1Squared, X1.value, S);
        ArrayUtil.twice(S, S);
        int[] eightT = new int[8];
        ArrayUtil.square(twoY1Squared, eightT);
        ArrayUtil.twice(eightT, eightT);

        int[] X3Copy = twoY1Squared;
        FpElement X3 = new FpElement(X3Copy);
        ArrayUtil.square(M, X3Copy);
        ArrayUtil.subtract(X3Copy, S, X3Copy);
        ArrayUtil.subtract(X3Copy, S, X3Copy);

        FpElement Y3 = new FpElement(S);
        // Y3 = M·(S − X3) − 8·Y1⁴, computed in place in S's array after X3 = M² − 2S.
        ArrayUtil.subtract(S, X3Copy, S);
        ArrayUtil.multiply(S, M, S);
        ArrayUtil.subtract(S, eightT, S);

        // Z3 = 2·Y1·Z1, skipping the multiply when Z1 is one.
        int[] Z3Copy = twoY1;
        FpElement Z3 = new FpElement(Z3Copy);
        if (!ChainValidator.isOne(Z1.value))
        {
            ArrayUtil.multiply(Z3Copy, Z1.value, Z3Copy);
        }

        FpElement W3 = new FpElement(eightT);
        // The new cached value is 2·8·Y1⁴·a·Z1⁴, which equals a·Z3⁴ because Z3⁴ = 16·Y1⁴·Z1⁴.
        ArrayUtil.multiply(eightT, T_.value, eightT);
        ArrayUtil.twice(eightT, eightT);

        FieldElement[] zs3 = { Z3, W3 };

        return new PointFp(this.curve, X3, Y3, zs3, this.withCompression);
    }

    /**
     * Returns a·x⁴ for a Z value x, or the curve coefficient a itself when x is one. qZ, when
     * given, must already hold x² and saves one squaring; for example with x = 2 and no qZ it
     * squares to 4, again to 16, and multiplies by a.
     */
    public final FpElement precompute(FpElement x, int[] qZ)
    {
        FpElement a2 = (FpElement)this.curve.coeffA;

        if (x.isOne())
        {
            return a2;
        }

        FpElement a2Neg = new FpElement();
        int[] negADa2Neg = a2Neg.value;

        if (qZ == null)
        {
            qZ = negADa2Neg;
            ArrayUtil.square(x.value, qZ);
        }

        ArrayUtil.square(qZ, negADa2Neg);
        ArrayUtil.multiply(negADa2Neg, a2.value, negADa2Neg);

        return a2Neg;
    }
}
